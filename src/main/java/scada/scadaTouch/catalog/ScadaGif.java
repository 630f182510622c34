/*
 * Plays a GIF decoded with Movie by stepping its time by a fixed increment on each draw rather
 * than by elapsed time, so playback speed follows the redraw rate. The constructor splits the
 * duration into NumberFrames steps. Each onDraw, while animate is true, draws the frame at
 * IncTime, then advances it by one step. It wraps to 0 past the last step and invalidates to
 * request the next draw.
 */
package scada.scadaTouch.catalog;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Movie;
import android.os.SystemClock;
import android.view.View;

import java.io.InputStream;

public class ScadaGif extends View {
    private Movie mMovie;
    private long mMoviestart;
    /**
     * When false, onDraw draws nothing.
     */
    boolean animate = true;
    int lastreltime = 0;
    private int IncTime;
    int DelayFrame;

    public ScadaGif(Context context,InputStream stream,int NumberFrames) {
        super(context);
        InputStream mStream = stream;
        mMovie = Movie.decodeStream(mStream);
        // For example, a duration of 1000 ms and 10 frames give 100 ms per step.
        DelayFrame = mMovie.duration()/NumberFrames;
        IncTime = 0;
    }

    public int WidthDim(){
        return mMovie.width();
    }

    public int HeightDim(){
        return mMovie.height();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (animate){

            canvas.drawColor(Color.TRANSPARENT);
            super.onDraw(canvas);
            long now = SystemClock.uptimeMillis();
            if (mMoviestart == 0) {
                mMoviestart = now;
            }

            // A still GIF reports a duration of 0, so the remainder is taken over at least 1 ms.
            int relTime = (int) ((now - mMoviestart) % Math.max(mMovie.duration(), 1));
            // With those numbers, times 0..900 are drawn; at 1000 the counter resets to 0.
            if(IncTime<=mMovie.duration()-DelayFrame){
                mMovie.setTime(IncTime);
                mMovie.draw(canvas, 0f, 0f);
                // Invalidating on every draw keeps the animation running.
                invalidate();
            }else{
                IncTime=0;
                mMovie.setTime(IncTime);
                mMovie.draw(canvas, 0f, 0f);
                invalidate();
            }
            IncTime += DelayFrame;
            lastreltime = relTime;
        }
    }
}
