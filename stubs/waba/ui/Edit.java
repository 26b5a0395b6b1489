/* Stand-in for SuperWaba's waba.ui.Edit: a Swing text field as wide as its mask. */
package waba.ui;

import javax.swing.JTextField;

public class Edit extends Control
{
	public Edit(String mask)
	{
		super(new JTextField(mask.length()));
	}

	public String getText()
	{
		return ((JTextField)peer).getText();
	}
}
