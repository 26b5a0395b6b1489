/*
 * Stand-in for SuperWaba's waba.applet.Applet (not served by any registry): starts a MainWindow
 * class on the desktop, in a Swing window. Options: /scale N (the 160 x 160 screen shown N times
 * as large), /color (Settings.isColor), /bpp N (ignored); the last argument names the class.
 */
package waba.applet;

import java.awt.EventQueue;

import waba.sys.Settings;
import waba.ui.Control;
import waba.ui.MainWindow;

public class Applet
{
	public static void main(String[] args)
	{
		for (int i = 0; i < args.length - 1; i++)
		{
			if (args[i].equalsIgnoreCase("/scale"))
				Control.scale = Integer.parseInt(args[++i]);
			else if (args[i].equalsIgnoreCase("/bpp"))
				i++;
			else if (args[i].equalsIgnoreCase("/color"))
				Settings.isColor = true;
		}
		String className = args[args.length - 1];
		// The window is made, shown and started on the Swing thread; closing it, or exit, calls
		// onExit.
		EventQueue.invokeLater(() ->
		{
			try
			{
				MainWindow window = (MainWindow)Class.forName(className).getDeclaredConstructor().newInstance();
				window.onStart();
			} catch (ReflectiveOperationException e)
			{
				throw new RuntimeException(e);
			}
		});
	}
}
