/* Stand-in for SuperWaba's waba.sys.UTF8CharacterConverter: only the member this project calls. */
package waba.sys;

import java.nio.charset.StandardCharsets;

public class UTF8CharacterConverter
{
	public char[] bytes2chars(byte[] bytes, int offset, int length)
	{
		return new String(bytes, offset, length, StandardCharsets.UTF_8).toCharArray();
	}
}
