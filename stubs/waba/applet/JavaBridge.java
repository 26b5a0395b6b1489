/* Stand-in for SuperWaba's waba.applet.JavaBridge: only the member this project calls. */
package waba.applet;

public class JavaBridge
{
	/** Tells the bridge that no window is wanted; the stand-in opens one only through Applet.main. */
	public static void setNonGUIApp()
	{
	}
}
