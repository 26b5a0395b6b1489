/*
 * Stand-in for SuperWaba's waba.ui.MainWindow (not served by any registry): the application's
 * screen, shown in a Swing frame. Only the members this project calls.
 */
package waba.ui;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JFrame;
import javax.swing.JMenuBar;

public class MainWindow extends Window
{
	private static MainWindow mainWindow;
	final JFrame frame;

	public MainWindow(String title, byte borderStyle)
	{
		super(title, borderStyle);
		mainWindow = this;
		frame = new JFrame(title);
		frame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
		frame.addWindowListener(new WindowAdapter()
		{
			public void windowClosing(WindowEvent e)
			{
				exit(0);
			}
		});
		frame.setResizable(false);
		peer.setPreferredSize(new java.awt.Dimension(width, height));
		frame.setContentPane(peer);
		frame.pack();
		frame.setVisible(true);
	}

	public static MainWindow getMainWindow()
	{
		return mainWindow;
	}

	public void onStart()
	{
	}

	public void onExit()
	{
	}

	public void setMenuBar(MenuBar menuBar)
	{
		menuBar.parent = this;
		frame.setJMenuBar((JMenuBar)menuBar.peer);
		frame.pack();
	}

	/** Calls onExit, then closes every window, which ends the program. */
	public void exit(int code)
	{
		// The code argument is ignored in this stub, unlike SuperWaba's exit, which ends the
		// program with that exit code; here the program ends only because every window is
		// disposed.
		try
		{
			onExit();
		} finally
		{
			for (java.awt.Window window : java.awt.Window.getWindows())
				window.dispose();
		}
	}
}
