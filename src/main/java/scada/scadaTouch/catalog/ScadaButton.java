/*
 * A Button that stores SCADA binding values (register, value, bit word, state, type, catalog path)
 * through plain getters and setters, switches its background between an on and an off bitmap, and
 * draws its own label sized to fit the view. onSizeChanged and onTextChanged record the view size
 * and call adjustTextSize, which rebuilds mTextPaint and the baseline offsets that onDraw reads.
 * setImgON and setImgOFF must run before SetBackgroundImg, or the chosen background is null.
 */
package scada.scadaTouch.catalog;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.widget.Button;

import scada.scadaTouch.util.ZoomBorder;
import scada.scadaTouchLite2.main.MainActivity;

public class ScadaButton extends Button {

	private String CatalogPath;
	private String ButtonType = "Set";
	private String ImgON;
	private String ImgOFF;
	private String ImagePath;
	/**
	 * This class only stores and returns register, value, State and bitword; it never parses them.
	 */
	private String register = "-1";
	private String value = "0";
	private int height = 20;
	private int widht = 20;
	private String State = "O";
	private int bitword = 0;
	private BitmapDrawable background;
	private BitmapDrawable backgroundOff;
	private BitmapDrawable backgroundOn;
	private Canvas canvasOriginal;
	Paint paint = new Paint();
	private boolean firsttime = true;

	public ScadaButton(Context context) {
		super(context);
	}

	public void setCatalogPath(String loc_CatalogPath) {
		this.CatalogPath = loc_CatalogPath;
	}

	public String getCatalogPath() {
		return this.CatalogPath;
	}

	public String getType() {
		String loc_type;
		loc_type = this.ButtonType;
		return loc_type;
	}

	public void setType(String loc_type) {
		this.ButtonType = loc_type;
	}

	public void setImgON(String loc_ImgON) {
		// Decodes the image file at the given path; the drawable is shown only after
		// SetBackgroundImg picks it.
		this.backgroundOn = new BitmapDrawable(loc_ImgON);
	}

	public void setImgOFF(String loc_ImgOFF) {
		this.backgroundOff = new BitmapDrawable(loc_ImgOFF);
	}
	
	public String getRegister() {
		String loc_reg;
		loc_reg = this.register;
		return loc_reg;
	}

	public void setRegister(String loc_reg) {
		this.register = loc_reg;
	}

	public String getValue() {
		String loc_val;
		loc_val = this.value;
		return loc_val;
	}

	public int getbitword() {
		return this.bitword;
	}

	public void setbitword(int loc_bitword) {
		this.bitword = loc_bitword;
	}

	public String getState() {
		return this.State;
	}

	public void setState(String loc_state) {
		this.State = loc_state;
	}
	public void setValue(String loc_val) {
		value = loc_val;
	}

	/**
	 * Only the exact string "OFF" picks the off drawable; anything else, including "off", picks
	 * the on one.
	 */
	public void SetBackgroundImg(String loc_Background) {
		if (loc_Background.equals("OFF")){
			this.background = backgroundOff;
		}
		else {
			this.background = backgroundOn;
		}
		this.setBackgroundDrawable(this.background);
	}

	/**
	 * super.onDraw is skipped, so TextView's own text is not drawn; View.draw has already painted
	 * the background before this runs.
	 */
	@Override
	public void onDraw(Canvas canvas) {
		Rect dstRect = new Rect();
		canvas.getClipBounds(dstRect);
		// Any exception here, such as a null MainActivity.GlobalTouchView, is caught and ignored
		// so the text still draws.
		try {
			if (MainActivity.GlobalTouchView.getId() != getId()) {
				dstRect.set(0, 0, widht, height);
			}
		} catch (Exception e) {
		}
		mTextPaint.setColor(getCurrentTextColor());
		// Puts the text's right edge one twelfth of the width from the right: width 120 and text
		// 60 give x = 60 - 10 = 50, so the text ends at 110.
		canvas.drawText(getText().toString(),
				(mViewWidth - mTextBaselineW) - mViewWidth / 12,
				mViewHeight - mTextBaselineH, mTextPaint);
		if (MainActivity.GlobalEditioView != null) {
			if ((MainActivity.GlobalEditioView.getId() == getId())
					&& MainActivity.statusmode == 0) {
				ZoomBorder.createZoomBorder(canvas);
			}
		}
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Before the first layout the size is 0, and the fit then yields a text size of 0 until
		// onSizeChanged refits.
		mViewWidth = getWidth();
		mViewHeight = getHeight();
		adjustTextSize();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		mViewWidth = w;
		mViewHeight = h;
		height = h;
		widht = w;

		adjustTextSize();
	}

	protected Paint mTextPaint = new Paint();
	protected int mViewWidth;
	protected float mViewHeight;
	protected int mTextBaselineW;
	protected int mTextBaselineH;
	/**
	 * Share of the height-fit size used when the text fits the width; 0.5 draws at half the
	 * full-height size.
	 */
	protected float ratio = 0.5f;

	/**
	 * Measures at 1000 px and scales linearly: if the text plus "Mg" is 900 px tall at 1000 and
	 * the view is 90 tall, the height fit is 100.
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
		// Adding "Mg" keeps the string non-empty and gives it a capital and a descender, so the
		// height ratio reflects a full line whatever the label says.
		mTextPaint.getTextBounds(getText().toString() + "Mg", 0,
				getText().length() + 2, bounds);

		final float rectSizeH = bounds.bottom - bounds.top;
		final float rectSizeW = bounds.right - bounds.left;
		final float newFontSizeH = 1000f / (rectSizeH / mViewHeight);
		final float newFontSizeW = 1000f / (rectSizeW / mViewWidth);

		// Max text size
		mTextPaint.setTextSize(newFontSizeH);
		mTextPaint.getTextBounds(getText().toString(), 0, getText().toString()
				.length(), bounds);

		// Adapt size to text
		float TextBaselineW = (float) (bounds.right - bounds.left);
		float TextBaselineH = (float) (bounds.bottom - bounds.top);
		// If the text is too wide at the height fit, the width fit is used instead; that fit was
		// measured with "Mg" added, so it leaves a little spare width.
		if (TextBaselineW > selfSizeW) {
			mTextPaint.setTextSize(newFontSizeW);
		} else {
			mTextPaint.setTextSize((ratio) * newFontSizeH);
		}
		mTextPaint.getTextBounds(getText().toString(), 0, getText().toString()
				.length(), bounds);
		TextBaselineH = (float) (bounds.bottom - bounds.top);
		TextBaselineW = mTextPaint.measureText(getText().toString());
		// Vertical centring: view 90, text height 40 and bounds.bottom 8 give 33, so onDraw's
		// baseline is at 57 and the glyphs span 25 to 65.
		mTextBaselineH = (int) (bounds.bottom + (selfSizeH - TextBaselineH) / 2);
		mTextBaselineW = (int) TextBaselineW;
		// Requests a redraw so onDraw uses the new paint and offsets.
		invalidate();
	}
}
