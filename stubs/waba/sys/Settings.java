/*
 * Stand-in for SuperWaba's waba.sys.Settings: only the members this project calls.
 * appSettings is taken from the Java system property "appSettings" at start
 * (java -DappSettings=NAME;from;to ...), as the handheld kept it for the application.
 */
package waba.sys;

public class Settings
{
	public static String appSettings = System.getProperty("appSettings");
	/** Set by waba.applet.Applet's /color option. */
	public static boolean isColor;
	/** Read by the stand-in's controls made after setPalmOSStyle. */
	public static boolean palmOSStyle;

	public static void setPalmOSStyle(boolean on)
	{
		palmOSStyle = on;
	}
}
