/*
 * Stand-in for SuperWaba's waba.ui.MessageBox: a window of text lines ("|" breaks them) and an
 * Ok button that unpops it. Only the members this project calls.
 */
package waba.ui;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class MessageBox extends Window
{
	private final Box lines = Box.createVerticalBox();

	public MessageBox(String title, String text)
	{
		super(title, (byte)1);
		peer.setLayout(new BorderLayout(0, 6));
		peer.setBorder(BorderFactory.createEmptyBorder(6, 8, 6, 8));
		for (String line : text.split("\\|", -1))
			lines.add(new JLabel(line.isEmpty() ? " " : line));
		setTextAlignment(CENTER);
		JButton ok = new JButton("Ok");
		ok.addActionListener(e -> unpop());
		JPanel buttons = new JPanel();
		buttons.add(ok);
		peer.add(lines, BorderLayout.CENTER);
		peer.add(buttons, BorderLayout.SOUTH);
	}

	/** LEFT or CENTER. */
	public void setTextAlignment(int align)
	{
		for (Component line : lines.getComponents())
			((JLabel)line).setAlignmentX(align == LEFT ? Component.LEFT_ALIGNMENT : Component.CENTER_ALIGNMENT);
	}
}
