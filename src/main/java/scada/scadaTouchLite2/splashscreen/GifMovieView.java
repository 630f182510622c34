package scada.scadaTouchLite2.splashscreen;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Movie;
import android.os.SystemClock;
import android.view.View;

import java.io.InputStream;

@SuppressWarnings("deprecation")
public class GifMovieView extends View {

private Movie mMovie;
private long mMoviestart;
int lastreltime=0;
int DelayFrame;
private int IncTime;

boolean animate=true;

@SuppressWarnings("deprecation")
public GifMovieView(Context context, InputStream stream, int numberFrames) {
super(context);
InputStream mStream=stream;
mMovie=Movie.decodeStream(mStream);
// Integer step in ms per frame, e.g. a 1000 ms movie with 10 frames gives 100. Zero numberFrames
// throws.
DelayFrame=mMovie.duration()/numberFrames;
IncTime=0;
}

public int WidthDim(){
	int LocWidth=0;
	LocWidth=mMovie.width();
	return LocWidth;
}

public int HeightDim(){
	int LocHeight=0;
	LocHeight=mMovie.height();
	return LocHeight;
}


@Override
protected void onDraw(Canvas canvas) {
	
if(animate){
canvas.drawColor(Color.TRANSPARENT);
super.onDraw(canvas);
final long now=SystemClock.uptimeMillis();

if (mMoviestart==0){//first time
    mMoviestart=now;    
}
// A still GIF reports a duration of 0, so the remainder is taken over at least 1 ms.
final int relTime=(int)((now-mMoviestart)%Math.max(mMovie.duration(),1));
// advance one frame per draw until the last frame, then hold it
if (IncTime<=mMovie.duration()-DelayFrame){
	mMovie.setTime(IncTime);
	mMovie.draw(canvas, 0f, 0f);
	// Requests the next draw; the hold branch skips this, so redrawing stops on the last frame.
	invalidate();
}else{
	mMovie.setTime(mMovie.duration()-DelayFrame);
	mMovie.draw(canvas, 0f, 0f);}
	
// Advances per draw, not by the clock, so speed follows the redraw rate.
IncTime=IncTime+DelayFrame;
lastreltime=relTime;

}
}
}
