/*
 * A TextView that maps an integer to one of several strings through three parallel arrays of
 * thresholds, texts and comparison codes, and shows "UNKNOW" when nothing matches. In edit mode
 * (MainActivity.statusmode 0) it draws its hint; in other modes it draws its text. Both are drawn
 * centred horizontally in gray, using a paint that adjustTextSize fits to the current text on size
 * and text changes. init should supply arrays at least as long as values, since changeText indexes
 * all three at the same position.
 */
package scada.scadaTouch.catalog;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.Log;
import android.widget.TextView;

import scada.scadaTouch.util.ZoomBorder;
import scada.scadaTouchLite2.main.MainActivity;

public class ScadaDynamicLabel extends TextView {

	private int size = 10;
	private String register;
	private String subType = "dynamicLabel";
	private Canvas canvasOriginal;
	private Context context;
	Paint paint = new Paint();
	private int[] equalSupInf;
	private int[] values;
	private String[] strValues;

	private Paint paintdynlabel;
	private String mText;
	private int mViewWidth;
	private int mViewHeight;
	private int mTextBaselineW;
	private int mTextBaselineH;
	private int leftMargin = 0;
	private boolean firsttime = true;
	private Paint mTextPaint = new Paint();

	public ScadaDynamicLabel(Context context) {
		super(context);
		this.context = context;
		// Until init runs, all ten entries are code 0 with threshold 0 and a null string, so
		// changeText(0) matches entry 0.
		this.values = new int[size];
		this.strValues = new String[size];
		this.equalSupInf = new int[size];

	}

	/**
	 * Keeps the caller's arrays by reference, and the getters return those same arrays.
	 */
	public void init(int[] values, String[] strValues, int[] equalSupInf) {
		this.values = values;
		this.strValues = strValues;
		this.equalSupInf = equalSupInf;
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

	/**
	 * Entries are tried in order and the first match wins. Codes: 0 equal; 1 threshold >= value; 2
	 * threshold > value; 3 threshold <= value; 4 threshold < value. For example, code 1 with
	 * threshold 50 matches any value up to 50, so order the entries from the narrowest match.
	 * Unknown codes are skipped. With no match the text becomes "UNKNOW". Every entry of the
	 * arrays is read.
	 */
	public void changeText(int value) {
		boolean found = false;

		// The loop runs over values.length, so equalSupInf and strValues need at least as many
		// entries.
		for (int i = 0; i < values.length; i++) {
			switch (equalSupInf[i]) {
			// equal to
			case (0): {
				if (values[i] == value) {
					this.setText(this.strValues[i]);
					found = true;
					Log.i("TEXT ANIMATED", "Value found=" + strValues[i]);
					// Setting i past the end stops the loop after this entry, so the first match
					// ends the search.
					i = values.length;
				}
			}
				;
				break;
			// threshold is greater or equal
			case (1): {
				if (values[i] >= value) {
					this.setText(this.strValues[i]);
					found = true;
					Log.i("TEXT ANIMATED", "Value found=>" + strValues[i]);
					i = values.length;
				}
			}
				;
				break;
			// threshold is greater than
			case (2): {
				if (values[i] > value) {
					this.setText(this.strValues[i]);
					found = true;
					Log.i("TEXT ANIMATED", "Value found>" + strValues[i]);
					i = values.length;
				}
			}
				;
				break;
			// threshold is smaller or equal
			case (3): {
				if (values[i] <= value) {
					this.setText(this.strValues[i]);
					found = true;
					Log.i("TEXT ANIMATED", "Value found>" + strValues[i]);
					i = values.length;
				}
			}
				;
				break;
			// threshold is smaller than
			case (4): {
				if (values[i] < value) {
					this.setText(this.strValues[i]);
					found = true;
					Log.i("TEXT ANIMATED", "Value found<" + strValues[i]);
					i = values.length;
				}
			}
				;
				break;

			}
		}
		// Reached only when no entry matched, which includes an empty values array.
		if (!found){
			this.setText("UNKNOW");
		}
	}

	public int[] getIntValues() {
		return this.values;
	}

	public String[] getStrValues() {
		return this.strValues;
	}

	public int[] getEqualSupInf() {
		return this.equalSupInf;
	}

	@Override
	public void onDraw(Canvas canvas) {

		if (MainActivity.statusmode==0){
		// A hint must be set here. In edit mode the paint is refitted to the text whenever the
		// text is non-empty and differs from the hint, yet the hint is what gets drawn.
		if (!(this.getHint().toString().equals(this.getText().toString()))&&(!(this.getText().toString().equals("")))) {
			adjustTextSize();
		
		}
		// The x position is the middle of the view because adjustTextSize sets CENTER alignment.
		canvas.drawText(this.getHint().toString(),
				(mViewWidth / 2), mViewHeight
						- mTextBaselineH, mTextPaint);
		}else {

			canvas.drawText(this.getText().toString(),
					(mViewWidth / 2), mViewHeight
							- mTextBaselineH, mTextPaint);
			
		}
		if (MainActivity.GlobalEditioView != null) {
			if ((MainActivity.GlobalEditioView.getId() == getId())
					&& MainActivity.statusmode == 0) {
				ZoomBorder.createZoomBorder(canvas);
			}
		}

	}

	/**
	 * Current size times the target width divided by the measured width: size 20, text 50 px wide
	 * and a width of 100 give 40.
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

		if (!this.getText().toString().equals("")) {
			adjustTextSize();
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {

		super.onSizeChanged(w, h, oldw, oldh);
		mViewWidth = w;
		mViewHeight = h;

		// Empty text is skipped and the previous paint is kept, since measuring an empty string
		// would put its zero bounds into a divisor.
		if (!this.getText().toString().equals("")) {
			adjustTextSize();
		}

	}

	/**
	 * Rebuilds the paint in gray, so setTextColor does not change the drawn color. It measures the
	 * text at 1000 px and fits the height first. If the text is then too wide, it uses 95% of the
	 * width fit: text 5000 px wide at 1000 in a 200-wide view gives 0.95 * 40 = 38.
	 */
	void adjustTextSize() {

		mTextPaint = new Paint();
		mTextPaint.setTextAlign(Paint.Align.CENTER);
		mTextPaint.setTextSize(1000f);
		mTextPaint.setTypeface(getTypeface());

		mTextPaint.setColor(Color.GRAY);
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
			mTextPaint.setTextSize((0.95f) * newFontSizeW);
		} else {
			mTextPaint.setTextSize(newFontSizeH);
		}
		mTextPaint.getTextBounds(this.getText().toString(), 0, this.getText()
				.toString().length(), bounds);
		TextBaselineH = (float) (bounds.bottom - bounds.top);
		TextBaselineW = mTextPaint.measureText(getText().toString());
		// onDraw draws at the view height minus this offset, which places the glyph box midway
		// between top and bottom.
		mTextBaselineH = (int) (bounds.bottom + (selfSizeH - TextBaselineH) / 2);
		mTextBaselineW = (int) TextBaselineW;

	}
}
