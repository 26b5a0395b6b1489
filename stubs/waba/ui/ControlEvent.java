/* Stand-in for SuperWaba's waba.ui.ControlEvent: only the members this project calls. */
package waba.ui;

public class ControlEvent extends Event
{
	/** Sent when a button is pressed. */
	public static final int PRESSED = 300;

	public ControlEvent(int type, Control target)
	{
		super(type, target);
	}
}
