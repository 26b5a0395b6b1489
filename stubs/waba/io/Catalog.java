/*
 * Stand-in for SuperWaba's waba.io.Catalog (not served by any registry): a record database kept
 * in memory and saved as a Palm database file in the working directory, named from the catalog
 * name's part before the first dot ("VOCAB.JLIt.DATA" is VOCAB.pdb, with creator JLIt and type
 * DATA). Only the members this project calls.
 */
package waba.io;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

public class Catalog
{
	public static final int READ_ONLY = 1;
	public static final int READ_WRITE = 3;
	public static final int CREATE = 4;
	/** Seconds between the Palm OS epoch (1904) and the Java one (1970). */
	private static final long PALM_EPOCH = 2082844800L;

	private final String[] nameParts;
	private final File file;
	private final int mode;
	private boolean open;
	private List<byte[]> records = new ArrayList<byte[]>();
	private byte[] record;
	private int cursor;

	/** READ_ONLY and READ_WRITE open an existing file; CREATE opens it or starts an empty one. */
	public Catalog(String name, int mode)
	{
		this.mode = mode;
		nameParts = name.split("\\.");
		file = new File(nameParts[0] + ".pdb");
		try
		{
			if (file.exists())
				load(ByteBuffer.wrap(Files.readAllBytes(file.toPath())));
			open = file.exists() || mode == CREATE;
		} catch (IOException | RuntimeException e)
		{
			open = false;
		}
	}

	private void load(ByteBuffer in)
	{
		int count = in.getShort(76) & 0xffff;
		for (int i = 0; i < count; i++)
		{
			int start = in.getInt(78 + i * 8);
			int end = i + 1 < count ? in.getInt(78 + (i + 1) * 8) : in.limit();
			byte[] data = new byte[end - start];
			in.position(start);
			in.get(data);
			records.add(data);
		}
	}

	public boolean isOpen()
	{
		return open;
	}

	/** Writes the file back when the catalog was opened to write. */
	public boolean close()
	{
		if (!open)
			return false;
		open = false;
		record = null;
		if (mode == READ_ONLY)
			return true;
		try
		{
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(bytes);
			byte[] name = new byte[32];
			byte[] given = nameParts[0].getBytes("ISO-8859-1");
			System.arraycopy(given, 0, name, 0, Math.min(given.length, 31));
			out.write(name);
			out.writeShort(0); // attributes
			out.writeShort(0); // version
			int now = (int)(System.currentTimeMillis() / 1000 + PALM_EPOCH);
			out.writeInt(now); // created
			out.writeInt(now); // modified
			out.writeInt(0); // backed up
			out.writeInt(0); // modification number
			out.writeInt(0); // application info
			out.writeInt(0); // sort info
			out.writeBytes(nameParts[2]); // type
			out.writeBytes(nameParts[1]); // creator
			out.writeInt(0); // unique id seed
			out.writeInt(0); // next record list
			out.writeShort(records.size());
			int offset = 78 + records.size() * 8 + 2;
			for (int i = 0; i < records.size(); i++)
			{
				out.writeInt(offset);
				out.writeInt(i + 1); // attributes 0, then the unique id on three bytes
				offset += records.get(i).length;
			}
			out.writeShort(0);
			for (byte[] data : records)
				out.write(data);
			Files.write(file.toPath(), bytes.toByteArray());
			return true;
		} catch (IOException e)
		{
			return false;
		}
	}

	public boolean delete()
	{
		open = false;
		record = null;
		return file.delete();
	}

	/** Inserts a zero-filled record at index and selects it; returns index, or -1. */
	public int addRecord(int size, int index)
	{
		if (!open || mode == READ_ONLY || index < 0 || index > records.size())
			return -1;
		record = new byte[size];
		records.add(index, record);
		cursor = 0;
		return index;
	}

	/** Selects a record, with the cursor at its start. */
	public boolean setRecordPos(int pos)
	{
		record = open && pos >= 0 && pos < records.size() ? records.get(pos) : null;
		cursor = 0;
		return record != null;
	}

	public int getRecordSize()
	{
		return record == null ? -1 : record.length;
	}

	public int readBytes(byte[] buf, int start, int count)
	{
		if (record == null || cursor + count > record.length)
			return -1;
		System.arraycopy(record, cursor, buf, start, count);
		cursor += count;
		return count;
	}

	public int writeBytes(byte[] buf, int start, int count)
	{
		if (record == null || mode == READ_ONLY || cursor + count > record.length)
			return -1;
		System.arraycopy(buf, start, record, cursor, count);
		cursor += count;
		return count;
	}

	public int skipBytes(int count)
	{
		if (record == null || cursor + count > record.length || cursor + count < 0)
			return -1;
		cursor += count;
		return count;
	}
}
