/* Stand-in for SuperWaba's waba.util.Vector: only the members this project calls. */
package waba.util;

public class Vector
{
	public Object[] items = new Object[8];
	protected int count;

	public void addElement(Object obj)
	{
		if (count == items.length)
			items = java.util.Arrays.copyOf(items, count * 2);
		items[count++] = obj;
	}

	public int getCount()
	{
		return count;
	}
}
