/* Stand-in for SuperWaba's waba.ui.Check: a Swing check box. Only the members this project calls. */
package waba.ui;

import javax.swing.JCheckBox;

public class Check extends Control
{
	public Check(String text)
	{
		super(new JCheckBox(text));
	}

	public void setChecked(boolean checked)
	{
		((JCheckBox)peer).setSelected(checked);
	}

	public boolean getChecked()
	{
		return ((JCheckBox)peer).isSelected();
	}
}
