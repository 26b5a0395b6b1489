/* Stand-in for SuperWaba's waba.ui.ComboBox: a Swing combo box. Only the members this project calls. */
package waba.ui;

import javax.swing.JComboBox;

public class ComboBox extends Control
{
	public ComboBox(String[] items)
	{
		super(new JComboBox<String>(items));
	}

	public void select(int index)
	{
		((JComboBox<?>)peer).setSelectedIndex(index);
	}

	public int getSelectedIndex()
	{
		return ((JComboBox<?>)peer).getSelectedIndex();
	}
}
