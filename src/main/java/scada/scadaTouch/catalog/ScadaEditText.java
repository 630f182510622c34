/*
 * Draws a number or label right-aligned in gray, with a font size computed to fit the view,
 * instead of calling the TextView drawing. MainActivity.statusmode picks what is shown: in mode 0
 * it is the hint, and the text is synced to it; otherwise it is TempText, which onTextChanged
 * derives from the text and the decimal format. onTextChanged and onSizeChanged both call
 * adjustTextSize, which rebuilds mTextPaint and the baseline offsets that onDraw reads. In mode 0,
 * when this view is the global edition view, corner borders are also drawn.
 */
package scada.scadaTouch.catalog;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.widget.TextView;

import scada.scadaTouch.util.ZoomBorder;
import scada.scadaTouchLite2.main.MainActivity;

public class ScadaEditText extends TextView {

    private String EditTextType = "Int";
    private String EditTextMode = "Read";
    private String register = "-1";  // initial value
    private String format = "1";  // Format to show numbers with decimals -> value/10^(format)
    Paint paint = new Paint();
    private int LastAction;
    private boolean firsttime = true;
    private Paint mTextPaint = new Paint();
    private String mText;
    private int mViewWidth;
    private float mViewHeight;
    private Canvas canvasOriginal;
    private String TempText = ""; // Text shown when not in edition mode
    /**
     * Offsets set by adjustTextSize; onDraw subtracts them from the view size to get the drawing
     * point.
     */
    private int mTextBaselineW;
    private int mTextBaselineH;

    public ScadaEditText(Context context) {
        super(context);
    }

    public String getType() {
        return EditTextType;
    }

    public void setType(String loc_type) {
        this.EditTextType = loc_type;
    }

    public String getMode() {
        return EditTextMode;
    }

    public void setMode(String loc_mode) {
        this.EditTextMode = loc_mode;
    }

    public String getRegister() {
        return register;
    }

    public void setRegister(String loc_reg) {
        this.register=loc_reg;
    }

    public String getFormat() {
        return format;
    }

    public void setFormat(String loc_format) {
        this.format = loc_format;
    }

    @Override
    public void onDraw(Canvas canvas) {

        if(MainActivity.statusmode==0){
            // The text is reset only when it differs from the hint, so a draw does not set
            // identical text again on every frame.
            if(!this.getHint().toString().equals(getText().toString())) {

                setText(this.getHint().toString());
            }
            // The paint is right-aligned, so x is where the text ends: for a width of 200 and a
            // text width of 80, mTextBaselineW is 60, x is 140, and the text spans 60..140.
            canvas.drawText(this.getHint().toString(),   mViewWidth-mTextBaselineW, mViewHeight-mTextBaselineH, mTextPaint);
        }else{
            canvas.drawText(TempText, mViewWidth-mTextBaselineW, mViewHeight-mTextBaselineH, mTextPaint);
        }

        // Create and draw the cornerBorders
        if (MainActivity.GlobalEditioView!=null){
            if (MainActivity.GlobalEditioView.getId() == this.getId()) {
                if (MainActivity.statusmode == 0){
                    ZoomBorder.createZoomBorder(canvas);
                }
            }
        }
    }


    /**
     * Scales the current text size by the ratio of _Width to the measured width of _text. For
     * example, size 20, a measured width of 100 and _Width 50 give 10.
     */
    public float calculeTextSize(String _text,Integer _Width)
    {
        Paint _paint = new Paint();
        Rect bounds = new Rect();
        _paint.setTextSize(this.getTextSize());
        _paint.getTextBounds(_text,0,_text.length(),bounds);
        int text_width = bounds.width();
        return this.getTextSize()*_Width/text_width;
    }



    @Override
    public void onTextChanged(CharSequence text, int start, int before, int after) {
        // Empty text changes nothing, so TempText keeps its last value and stays empty until the
        // first non-empty text.
        if(!getText().toString().equals("")) {

            // Keep tempText
            TempText=getText().toString();
            // Check if format needs to divide the value, only when statusmode is 1
            if(MainActivity.statusmode==1){
             try {
                 // Format "0" keeps the raw text, such as "1234", instead of a float rendering
                 // like "1234.0". Non-numeric text or format throws, is caught, and also leaves
                 // the raw text.
                 if (!format.equals("0")) {
                     // For example, text "1234" with format "2" gives 12.34.
                     float value = (float) (Float.valueOf(getText().toString()).floatValue() / Math.pow(10, Float.parseFloat(format)));
                     TempText =String.valueOf(value);
                 }
             }catch (NumberFormatException e){

            }
             }

            adjustTextSize();
        }
    }


    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        mViewWidth = w;
        mViewHeight = h;

        // Empty text is skipped, matching the guard in onTextChanged.
        if(!getText().toString().equals("")){
            adjustTextSize();
        }
    }


    void adjustTextSize()
    {
        // A fresh paint picks up the view's current typeface and scale, and replaces the one
        // onDraw uses.
        mTextPaint = new Paint();
        mTextPaint.setTextAlign(Paint.Align.RIGHT);
        // Measuring at size 1000 makes the integer bounds large enough for accurate ratios.
        mTextPaint.setTextSize(1000);
        mTextPaint.setColor(Color.GRAY);
        mTextPaint.setTypeface(getTypeface());
        mTextPaint.setTextScaleX(getTextScaleX());
        Rect bounds = new Rect();

        if(MainActivity.statusmode==0) {
            mTextPaint.getTextBounds(this.getHint().toString(), 0, this.getHint().toString().length(), bounds);
        }else{
            mTextPaint.getTextBounds(TempText, 0, TempText.length(), bounds);
        }

        float mViewHeight = this.mViewHeight;
        float selfSizeW = mViewWidth;

        float rectSizeH = bounds.bottom - bounds.top;
        float rectSizeW = bounds.right - bounds.left;
        float newFontSizeH = 1000 / (rectSizeH / this.mViewHeight);
        float newFontSizeW= 1000 / (rectSizeW / this.mViewWidth);
        mTextPaint.setTextSize(newFontSizeH);

        // Now check if the text occupy less than width, reduce again width
        if(MainActivity.statusmode==0) {
            mTextPaint.getTextBounds(this.getHint().toString(), 0, this.getHint().toString().length(), bounds);
        }else{
            mTextPaint.getTextBounds(TempText, 0, TempText.length(), bounds);
        }



        float TextBaselineW = bounds.right - bounds.left;
        float textHeight = bounds.bottom - bounds.top;

         // If the height-fitted text is wider than the view, the width-fitted size is used at 80%;
         // otherwise the height-fitted size is used at 70%, which leaves a margin.
         if(TextBaselineW>selfSizeW) {
                 mTextPaint.setTextSize(newFontSizeW*0.8f);
        }else{
                 mTextPaint.setTextSize(newFontSizeH*0.7f);
        }

        // Check again new BaseLine
        if(MainActivity.statusmode==0) {
            mTextPaint.getTextBounds(this.getHint().toString(), 0, this.getHint().toString().length(), bounds);
        }else{
            mTextPaint.getTextBounds(TempText, 0, TempText.length(), bounds);
        }

        TextBaselineW = bounds.right - bounds.left;
        textHeight = bounds.bottom - bounds.top;
       // This centers the text vertically. For a height of 100 with bounds top -40 and bottom 10,
       // the offset is 10 + 25 = 35 and the baseline is at 65, so the text spans 25..75.
       mTextBaselineH = (int) (((bounds.bottom+(mViewHeight-textHeight)*0.5f)));

        mTextBaselineW = (int) (mViewWidth-(TextBaselineW))/2;
    }

}
