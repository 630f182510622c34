/*
 * A TextView that shows one of two strings in one of two colors, chosen by whether an integer is
 * zero. init supplies the strings and must give at least two before changeText runs; the colors
 * arrive as hex strings. The view draws its own text left-aligned and vertically centred, using a
 * paint that adjustTextSize fits on each size change and each non-empty text change. It also draws
 * a zoom border when it is the edited view in mode 0.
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

public class ScadaDynamicBinaryLabel extends TextView {

	private int size = 2;
	private String register;
	private String subType = "dynamicBinaryLabel";
	private int trueColor;
	private int falseColor;
	private String trueColorStr;
	private String falseColorStr;
	private Canvas canvasOriginal;
	private Context context;
	Paint paint = new Paint();
	private String[] strValues;

	private Paint paintdynlabel;
	private String mText;
	private int mViewWidth;
	private int mViewHeight;
	private int mTextBaselineW;
	private int mTextBaselineH;
	private int leftMargin = 0;
	private Paint mTextPaint = new Paint();

	public ScadaDynamicBinaryLabel(Context context) {
		super(context);
		this.context = context;
		this.strValues = new String[size];

	}

	public void init(String[] strValues) {
		this.strValues = strValues;
	}

	public String getSubType() {
		return this.subType;
	}

	public String getRegister() {
		return this.register;
	}

	public void setRegister(String register) {
		this.register = register;
	}


	public void setFalseColor(String color) {
		// The literal string "null" selects the default; a null reference would throw on equals.
		// Setting the false color also recolors the current text at once.
		if (color.equals("null"))
			this.falseColorStr = "00FF21";
		else
			this.falseColorStr = color;
		this.falseColor = Color.parseColor("#" + this.falseColorStr);
		this.setTextColor(this.falseColor);
	}

	/**
	 * This does not touch the current text color; the true color applies on the next non-zero
	 * changeText.
	 */
	public void setTrueColor(String color) {
		if (color.equals("null"))
			this.trueColorStr = "FF0000";
		else
			this.trueColorStr = color;
		this.trueColor = Color.parseColor("#" + this.trueColorStr);
	}

	public String getFalseColor() {
		return this.falseColorStr;
	}

	public String getTrueColor() {
		return this.trueColorStr;
	}

	public void changeText(int value) {
		// Zero picks entry 0, and every other value, negative included, picks entry 1. setText
		// then triggers onTextChanged, which refits the text.
		if (value == 0) {
			this.setTextColor(this.falseColor);
			this.setText(this.strValues[0]);
		}
		else {
			this.setTextColor(this.trueColor);
			this.setText(this.strValues[1]);
		}
	}

	public String[] getStrValues() {
		return this.strValues;
	}

	@Override
	public void onDraw(Canvas canvas) {

		mTextPaint.setColor(getCurrentTextColor());
		// super.onDraw is skipped, so only this text, starting at x 0, is drawn.
		canvas.drawText(this.getText().toString(), 0,
				mViewHeight - mTextBaselineH, mTextPaint);
		if (MainActivity.GlobalEditioView != null) {
			if ((MainActivity.GlobalEditioView.getId() == getId())
					&& MainActivity.statusmode == 0) {
				ZoomBorder.createZoomBorder(canvas);
			}
		}

	}

	/**
	 * Scales the current size linearly to the target width: size 20, text 50 px wide and a width
	 * of 100 give 40. An empty string measures 0 wide, so the float division returns infinity for
	 * a positive width.
	 */
	public float calculeTextSize(String _text, Integer _Width) {

		Paint _paint = new Paint();
		Rect bounds = new Rect();
		_paint.setTextSize(this.getTextSize());
		_paint.getTextBounds(_text, 0, _text.length(), bounds);
		int text_width = bounds.width();
		return _Width * this.getTextSize() / text_width;

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

		// Empty text is skipped because its zero bounds would end up as a divisor.
		if (!this.getText().toString().equals("")) {
			adjustTextSize();
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {

		super.onSizeChanged(w, h, oldw, oldh);
		mViewWidth = w;
		mViewHeight = h;

		adjustTextSize();

	}

	/**
	 * Measures the actual text at 1000 px and fits the height first. For a 200 by 50 view and text
	 * measuring 2400 by 700 at 1000, the height fit is 71.4; at that size the text is about 171
	 * wide, so it fits.
	 */
	void adjustTextSize() {

		mTextPaint = new Paint();
		mTextPaint.setTextAlign(Paint.Align.LEFT);
		mTextPaint.setTextSize(1000f);
		mTextPaint.setTypeface(getTypeface());

		mTextPaint.setTextScaleX(getTextScaleX());

		final float selfSizeH = mViewHeight;
		final float selfSizeW = mViewWidth;

		Rect bounds = new Rect();
		mTextPaint.getTextBounds(this.getText().toString(), 0, this.getText()
				.length(), bounds);

		final float rectSizeH = bounds.bottom - bounds.top;
		final float rectSizeW = bounds.right - bounds.left;
		final float newFontSizeH = 1000f / (rectSizeH / mViewHeight);
		final float newFontSizeW = 1000f / (rectSizeW / mViewWidth);

		// Max text size
		mTextPaint.setTextSize(newFontSizeH);
		mTextPaint.getTextBounds(this.getText().toString(), 0, this.getText()
				.toString().length(), bounds);

		// Adapt size to text
		float TextBaselineW = (float) (bounds.right - bounds.left);
		float TextBaselineH = (float) (bounds.bottom - bounds.top);
		if (TextBaselineW > selfSizeW) {
			// For text 5000 wide at 1000 in a 200-wide view, the width fit is 40, and the 0.95
			// factor leaves a 5% margin, giving 38.
			mTextPaint.setTextSize((0.95f) * newFontSizeW);
		} else {
			mTextPaint.setTextSize(newFontSizeH);
		}
		mTextPaint.getTextBounds(this.getText().toString(), 0, this.getText()
				.toString().length(), bounds);
		TextBaselineH = (float) (bounds.bottom - bounds.top);
		TextBaselineW = mTextPaint.measureText(getText().toString());
		// onDraw subtracts this offset from the view height to centre the glyph box vertically.
		mTextBaselineH = (int) (bounds.bottom + (selfSizeH - TextBaselineH) / 2);
		mTextBaselineW = (int) TextBaselineW;

	}
}
