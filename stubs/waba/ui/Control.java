/*
 * Stand-in for SuperWaba's waba.ui.Control (not served by any registry): a control shown through
 * a Swing component. Only the members this project calls, and the relative positions of setRect.
 */
package waba.ui;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JComponent;

import waba.fx.Color;

public class Control
{
	// Relative values for setRect. Each may be given plus or minus a number under 100000, which,
	// like plain numbers, counts handheld pixels.
	public static final int PREFERRED = 1000000;
	public static final int LEFT = 2000000;
	public static final int CENTER = 3000000;
	public static final int RIGHT = 4000000;
	public static final int TOP = 5000000;
	public static final int BOTTOM = 6000000;
	public static final int AFTER = 7000000;
	public static final int SAME = 8000000;
	public static final int FILL = 9000000;

	/** Screen pixels per handheld pixel, set by waba.applet.Applet's /scale option. */
	public static int scale = 1;

	final JComponent peer;
	Window parent;
	int x, y, width, height;
	int[] rect;

	Control(JComponent peer)
	{
		this.peer = peer;
	}

	/** Relative values count from the parent and from the control added before this one. */
	public void setRect(int x, int y, int width, int height)
	{
		rect = new int[] {x, y, width, height};
		if (parent != null)
			parent.place(this);
	}

	void place(int parentWidth, int parentHeight, Control before)
	{
		Control prev = before == null ? new Control(null) : before;
		Dimension preferred = peer.getPreferredSize();
		// An empty label still takes a line.
		preferred.height = Math.max(preferred.height, peer.getFontMetrics(peer.getFont()).getHeight());
		width = size(rect[2], preferred.width, prev.width);
		height = size(rect[3], preferred.height, prev.height);
		x = position(rect[0], width, parentWidth, prev.x, prev.width);
		y = position(rect[1], height, parentHeight, prev.y, prev.height);
		if (base(rect[2]) == FILL)
			width = parentWidth - x + offset(rect[2]);
		if (base(rect[3]) == FILL)
			height = parentHeight - y + offset(rect[3]);
		peer.setBounds(x, y, width, height);
	}

	private static int base(int value)
	{
		return Math.floorDiv(value + 500000, 1000000) * 1000000;
	}

	private static int offset(int value)
	{
		return (value - base(value)) * scale;
	}

	private static int size(int value, int preferred, int prevSize)
	{
		switch (base(value))
		{
			case PREFERRED: return preferred + offset(value);
			case SAME: return prevSize + offset(value);
			case FILL: return 0; // known once the position is
			default: return value * scale;
		}
	}

	private static int position(int value, int size, int parentSize, int prevPos, int prevSize)
	{
		switch (base(value))
		{
			case LEFT: case TOP: return offset(value);
			case RIGHT: case BOTTOM: return parentSize - size + offset(value);
			case CENTER: return (parentSize - size) / 2 + offset(value);
			case AFTER: return prevPos + prevSize + offset(value);
			case SAME: return prevPos + offset(value);
			default: return value * scale;
		}
	}

	public void setEnabled(boolean enabled)
	{
		peer.setEnabled(enabled);
	}

	public void setForeColor(Color color)
	{
		paint(peer, new java.awt.Color(color.rgb), true);
	}

	public void setBackColor(Color color)
	{
		paint(peer, new java.awt.Color(color.rgb), false);
	}

	private static void paint(Component component, java.awt.Color color, boolean fore)
	{
		if (fore)
			component.setForeground(color);
		else
			component.setBackground(color);
		if (component instanceof java.awt.Container)
			for (Component child : ((java.awt.Container)component).getComponents())
				paint(child, color, fore);
	}

	public void onEvent(Event event)
	{
	}

	/** Hands the event to this control, then to each window that holds it. */
	void postEvent(Event event)
	{
		for (Control c = this; c != null; c = c.parent)
			c.onEvent(event);
	}
}
