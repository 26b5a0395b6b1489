/*
 * Stand-in for SuperWaba's waba.ui.MenuBar: a Swing menu bar. Each array is one menu, its first
 * string the caption, "-" a separator. Choosing item i of menu m sends the window an event of
 * type 499, after which getSelectedMenuItem gives m*100+i.
 */
package waba.ui;

import java.util.HashMap;
import java.util.Map;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

public class MenuBar extends Control
{
	private final Map<Integer, JMenuItem> items = new HashMap<Integer, JMenuItem>();
	private int selected = -1;

	public MenuBar(String[][] menus)
	{
		super(new JMenuBar());
		for (int m = 0; m < menus.length; m++)
		{
			JMenu menu = new JMenu(menus[m][0]);
			for (int i = 1; i < menus[m].length; i++)
			{
				if (menus[m][i].equals("-"))
				{
					menu.addSeparator();
					continue;
				}
				int id = m * 100 + i;
				JMenuItem item = new JMenuItem(menus[m][i]);
				item.addActionListener(e ->
				{
					selected = id;
					postEvent(new Event(499, this));
				});
				items.put(id, item);
				menu.add(item);
			}
			peer.add(menu);
		}
	}

	public int getSelectedMenuItem()
	{
		return selected;
	}

	/** Marks the item m*100+i; a separator or an unknown index has no mark. */
	public void setChecked(int index, boolean checked)
	{
		JMenuItem item = items.get(index);
		if (item != null)
			item.setSelected(checked);
	}
}
