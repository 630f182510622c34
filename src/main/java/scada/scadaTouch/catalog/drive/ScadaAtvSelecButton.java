/*
 * Adds no behaviour of its own and acts as a plain ScadaButton.
 */
package scada.scadaTouch.catalog.drive;

import android.content.Context;

import scada.scadaTouch.catalog.ScadaButton;

public class ScadaAtvSelecButton extends ScadaButton {

	public ScadaAtvSelecButton(Context context) {
		super(context);

	}

}
