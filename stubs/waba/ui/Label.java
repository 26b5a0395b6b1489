/* Stand-in for SuperWaba's waba.ui.Label: a Swing label. Only the members this project calls. */
package waba.ui;

import javax.swing.JLabel;

public class Label extends Control
{
	public Label(String text)
	{
		super(new JLabel(text));
	}

	public void setText(String text)
	{
		((JLabel)peer).setText(text);
	}

	public String getText()
	{
		return ((JLabel)peer).getText();
	}
}
