/*
 * Stand-in for SuperWaba's waba.ui.Window (not served by any registry): a panel of controls that
 * pops up as a modal Swing dialog over the main window. Only the members this project calls.
 */
package waba.ui;

import java.awt.Dialog;
import java.awt.EventQueue;
import java.awt.Insets;
import java.awt.Point;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JPanel;

public class Window extends Control
{
	/** The handheld's screen is 160 pixels square. */
	static final int SCREEN = 160;

	final String title;
	private final List<Control> children = new ArrayList<Control>();
	private JDialog dialog;

	public Window(String title, byte borderStyle)
	{
		super(new JPanel(null));
		this.title = title;
		width = height = SCREEN * scale;
	}

	/** A window's relative values count from the screen. */
	public void setRect(int x, int y, int width, int height)
	{
		super.setRect(x, y, width, height);
		place(SCREEN * scale, SCREEN * scale, null);
	}

	public void add(Control control)
	{
		Control before = children.isEmpty() ? null : children.get(children.size() - 1);
		children.add(control);
		control.parent = this;
		peer.add(control.peer);
		if (control.rect != null)
			control.place(width, height, before);
		peer.repaint();
	}

	void place(Control control)
	{
		int i = children.indexOf(control);
		control.place(width, height, i > 0 ? children.get(i - 1) : null);
	}

	/** Shows the window modal to the others and returns at once. */
	public void popupModal(Window window)
	{
		JDialog shown = window.dialog();
		EventQueue.invokeLater(() -> shown.setVisible(true));
	}

	/** Shows the window modal to the others and returns once it is unpopped. */
	public void popupBlockingModal(Window window)
	{
		window.dialog().setVisible(true);
	}

	public void unpop()
	{
		if (dialog != null)
			dialog.dispose();
		dialog = null;
	}

	private JDialog dialog()
	{
		MainWindow main = MainWindow.getMainWindow();
		dialog = new JDialog(main.frame, title, Dialog.ModalityType.APPLICATION_MODAL);
		dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		dialog.setResizable(false);
		if (rect != null)
			peer.setPreferredSize(new java.awt.Dimension(width, height));
		dialog.setContentPane(peer);
		dialog.pack();
		dialog.setLocationRelativeTo(main.frame);
		if (rect != null)
		{
			// Placed on the main window's screen where setRect puts it.
			Point screen = main.peer.getLocationOnScreen();
			Insets border = dialog.getInsets();
			dialog.setLocation(screen.x + x - border.left, screen.y + y - border.top);
		}
		return dialog;
	}
}
