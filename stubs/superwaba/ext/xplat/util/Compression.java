/*
 * Stand-in for SuperWaba's superwaba.ext.xplat.util.Compression (not served by any registry):
 * only the members this project calls, handed on to java.util.zip.
 */
package superwaba.ext.xplat.util;

import java.io.ByteArrayOutputStream;
import java.util.zip.DataFormatException;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

public class Compression
{
	/** Compresses the first len bytes of in. */
	public static byte[] shrink(byte[] in, int len)
	{
		Deflater deflater = new Deflater(Deflater.BEST_COMPRESSION);
		deflater.setInput(in, 0, len);
		deflater.finish();
		ByteArrayOutputStream out = new ByteArrayOutputStream(len + 16);
		byte[] buf = new byte[1024];
		while (!deflater.finished())
			out.write(buf, 0, deflater.deflate(buf));
		deflater.end();
		return out.toByteArray();
	}

	/** Expands the first len bytes of in, as shrink made them; null when they are not such data. */
	public static byte[] grow(byte[] in, int len)
	{
		Inflater inflater = new Inflater();
		inflater.setInput(in, 0, len);
		ByteArrayOutputStream out = new ByteArrayOutputStream(len * 3);
		byte[] buf = new byte[1024];
		try
		{
			while (!inflater.finished())
			{
				int n = inflater.inflate(buf);
				if (n == 0 && (inflater.needsInput() || inflater.needsDictionary()))
					return null;
				out.write(buf, 0, n);
			}
		} catch (DataFormatException e)
		{
			return null;
		} finally
		{
			inflater.end();
		}
		return out.toByteArray();
	}
}
