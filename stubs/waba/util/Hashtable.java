/* Stand-in for SuperWaba's waba.util.Hashtable: the JDK's table under that name. */
package waba.util;

public class Hashtable extends java.util.Hashtable<Object, Object>
{
	public Hashtable(int initialCapacity)
	{
		super(initialCapacity);
	}
}
