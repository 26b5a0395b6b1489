/* Stand-in for SuperWaba's waba.ui.Event: only the members this project calls. */
package waba.ui;

public class Event
{
	public int type;
	public Object target;

	public Event(int type, Object target)
	{
		this.type = type;
		this.target = target;
	}
}
