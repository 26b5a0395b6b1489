/* Stand-in for SuperWaba's waba.sys.Vm: only the member this project calls. */
package waba.sys;

public class Vm
{
	public static void debug(String s)
	{
		System.err.println(s);
	}
}
