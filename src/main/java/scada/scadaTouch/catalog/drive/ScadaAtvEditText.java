/*
 * Adds no behaviour of its own and acts as a plain ScadaEditText.
 */
package scada.scadaTouch.catalog.drive;

import android.content.Context;

import scada.scadaTouch.catalog.ScadaEditText;

public class ScadaAtvEditText extends ScadaEditText {

	public ScadaAtvEditText(Context context) {
		super(context);
	}

}
