/*
 * Stand-in for SuperWaba's waba.ui.Button: a Swing button that sends ControlEvent.PRESSED when
 * pressed; flat and outlined when Settings.setPalmOSStyle(true) came before it.
 */
package waba.ui;

import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.border.LineBorder;

import waba.sys.Settings;

public class Button extends Control
{
	public Button(String text)
	{
		super(new JButton(text));
		JButton button = (JButton)peer;
		button.setMargin(new Insets(1, 4, 1, 4));
		if (Settings.palmOSStyle)
		{
			button.setContentAreaFilled(false);
			button.setBorder(BorderFactory.createCompoundBorder(new LineBorder(java.awt.Color.BLACK, 1, true),
					BorderFactory.createEmptyBorder(1, 4, 1, 4)));
		}
		button.addActionListener(e -> postEvent(new ControlEvent(ControlEvent.PRESSED, this)));
	}
}
