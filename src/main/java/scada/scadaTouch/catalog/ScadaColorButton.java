/*
 * A Button that, on click, opens a non-cancelable dialog with a Gallery of color images from
 * ScadaTouch/Catalog/Colors on external storage, each file named by its hex code. Selecting an
 * item stores that code. Select paints it as an opaque background, and Cancel leaves the
 * background unchanged. ShowPopup blocks a second dialog until one of the two dialog buttons
 * clears it.
 */
package scada.scadaTouch.catalog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Environment;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Gallery;

import scada.scadaTouchLite2.main.R;

public class ScadaColorButton extends Button implements View.OnClickListener {
	private String backroundColor = "00FF00";
	private boolean ShowPopup = false;
	private LayoutInflater inflater;
	Context mContext;

	public ScadaColorButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.setOnClickListener(this);
		mContext = context;
		ShowPopup = false;
	}

	

	@Override
	public void onClick(View v) {
		if(!ShowPopup){
			// The flag is set before the dialog is built, so repeated clicks open only one dialog.
			ShowPopup = true;
		PopUpSelectColor();
		}
	}

	public void PopUpSelectColor() {

		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
				mContext);
		String ColorsDir = Environment.getExternalStorageDirectory()
				.getAbsolutePath() + "/ScadaTouch/Catalog/Colors";

		inflater = (LayoutInflater) getContext().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.popup_select_color, null);

		Gallery picGallery2_2 = null;

		picGallery2_2 = (Gallery) layout.findViewById(R.id.gallery_color);
		final SlideManager imgAdapt2_2 = new SlideManager(mContext,
				mContext.getResources(), "COLORS", ColorsDir);
		picGallery2_2.setAdapter(imgAdapt2_2);

		// set item selected listener.
		picGallery2_2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			public void onItemSelected(AdapterView<?> parent, View v,
					int position, long id) {
				// A path such as .../Colors/00FF00.png is cut at the last dot and then split on
				// "/Colors/", which leaves "00FF00".
				ScadaColorButton.this.backroundColor = imgAdapt2_2
						.getImgPath(position);
				// The file name without extension is the color code
				ScadaColorButton.this.backroundColor = ScadaColorButton.this.backroundColor
						.substring(0,
								ScadaColorButton.this.backroundColor
										.lastIndexOf('.')).split("/Colors/")[1];
			}

			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});

		alertDialogBuilder.setView(layout);
		alertDialogBuilder
				.setCancelable(false)
				.setTitle("Colors")
				.setPositiveButton("Select",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								ScadaColorButton.this.ShowPopup = false;
								// Prefixing "#FF" adds full alpha, so "00FF00" becomes
								// "#FF00FF00".
								ScadaColorButton.this
										.setBackgroundColor(Color
												.parseColor("#FF"
														+ ScadaColorButton.this.backroundColor));
							}
						})
				.setNegativeButton("Cancel",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								ScadaColorButton.this.ShowPopup = false;
								dialog.cancel();
							}
						}).show();
	}

	/**
	 * Returns the code as it was last set or picked, with or without alpha.
	 */
	public String getColor() {
		return this.backroundColor;
	}

	/**
	 * A code longer than six characters is taken to include alpha, so "8000FF00" is parsed as
	 * given; a six-character code gets "FF" prepended. Color.parseColor throws on anything it
	 * cannot read.
	 */
	public void setColor(String loc_color) {
		this.backroundColor = loc_color;
		if(loc_color.length()>6){
			this.setBackgroundColor(Color.parseColor("#"+ this.backroundColor));
		}else{
		this.setBackgroundColor(Color.parseColor("#FF"+ this.backroundColor ));
		}
	}

}
