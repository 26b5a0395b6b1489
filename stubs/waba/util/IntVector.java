/* Stand-in for SuperWaba's waba.util.IntVector: only the members this project calls. */
package waba.util;

public class IntVector
{
	public int[] items;
	protected int count;

	public IntVector(int size)
	{
		items = new int[Math.max(size, 1)];
	}

	public void add(int value)
	{
		if (count == items.length)
			items = java.util.Arrays.copyOf(items, count * 2);
		items[count++] = value;
	}

	public int size()
	{
		return count;
	}
}
