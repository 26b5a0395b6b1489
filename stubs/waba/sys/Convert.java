/* Stand-in for SuperWaba's waba.sys.Convert: only the member this project calls. */
package waba.sys;

public class Convert
{
	public static int toInt(String s)
	{
		return Integer.parseInt(s.trim());
	}
}
