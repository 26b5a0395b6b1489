/*
 * Stand-in for SuperWaba's waba.ui.InputDialog: a window with a text, an edit field holding the
 * given value and one button per caption; a button unpops it. Only the members this project calls.
 */
package waba.ui;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class InputDialog extends Window
{
	private final JTextField edit;
	private int pressed = -1;

	public InputDialog(String title, String text, String value, String[] buttonCaptions)
	{
		super(title, (byte)1);
		peer.setLayout(new BorderLayout(6, 6));
		peer.setBorder(BorderFactory.createEmptyBorder(6, 8, 6, 8));
		edit = new JTextField(value, 10);
		JPanel buttons = new JPanel();
		for (int i = 0; i < buttonCaptions.length; i++)
		{
			int index = i;
			JButton button = new JButton(buttonCaptions[i]);
			button.addActionListener(e ->
			{
				pressed = index;
				unpop();
			});
			buttons.add(button);
		}
		peer.add(new JLabel(text), BorderLayout.WEST);
		peer.add(edit, BorderLayout.CENTER);
		peer.add(buttons, BorderLayout.SOUTH);
	}

	/** The index of the button that closed the window; -1 when it was closed otherwise. */
	public int getPressedButtonIndex()
	{
		return pressed;
	}

	public String getValue()
	{
		return edit.getText();
	}
}
