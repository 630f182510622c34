package scada.scadaTouch.catalog;

import android.content.Context;
import android.widget.RelativeLayout;

/**
 * A slide layer that remembers whether it holds a background image and whether it holds symbols.
 */
public class ScadaRelativeLayout extends RelativeLayout {

	private boolean backGroundState;
	private boolean objectState;

	public ScadaRelativeLayout(Context context) {
		super(context);
	}

	public void setBackGroundState(boolean state) {
		backGroundState = state;
	}

	public boolean getBackGroundState() {
		return backGroundState;
	}

	public void setObjectState(boolean state) {
		objectState = state;
	}

	public boolean getObjectState() {
		return objectState;
	}
}
