package taltafen;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.Vector;

import superwaba.ext.xplat.util.Compression;

import waba.applet.JavaBridge;
import waba.io.Catalog;
import waba.util.IntVector;

/**
 * Converts vocabulary in the TaltaFen_Txt format into a PDB database compatible
 * with TaltaFen AND able to be batched.
 */
public class TaltaFenTxt2PDB
{
	/**
	 * Appended to the uppercased destination name, giving for example VOCAB.JLIt.DATA.
	 */
	public static String EXT = ".JLIt.DATA"; 
	public static String DEFAULT_DEST = "VOCAB";
	private String sourceFile;
	protected String destFile;
	private Catalog catalog;
	public TaltaFenTxt2PDB(String sourceFile) 
	{
		this(sourceFile, DEFAULT_DEST);
	}
	public TaltaFenTxt2PDB(String sourceFile, String destFile) 
	{
		this.sourceFile = sourceFile;
		this.destFile = destFile;
		try 
		{
			// initDatabase must precede fillDatabase because the write hooks need the open
			// catalog, and writeWords closes it, so it has to stay the final write.
			Vector vector = readTextFile();
			initDatabase();
			fillDatabase(vector);
		} catch (IOException e){
			System.err.println("Error : " + e.getMessage());
			e.printStackTrace();
		}
	}

	private Vector readTextFile() throws IOException
	{
		InputStream fis = new FileInputStream(sourceFile);
		BufferedInputStream bstream = new BufferedInputStream(fis, 256*1024);
		DataInputStream dis = new DataInputStream(bstream);
		Vector vector = new Vector(1024);
		String s = new String();
		while (s != null)
		{
			// readLine turns each byte into one char without charset decoding; byteToUnicode then
			// expands the escapes.
			s = dis.readLine();
			if (s != null)
				vector.addElement(byteToUnicode(s));
		}
		dis.close();
		bstream.close();
		fis.close();
		return vector;
	}

	/**
	 * Converts the "\u1111" unicode character(s) into an String
	 * @param s The string representation of the array of bytes
	 * @return The refactored string
	 */
	public static String byteToUnicode(String s)
	{
		if (s == null)
			return null;
		if (s.indexOf("\\u") == -1)
			return s;
		int index = 0;
		int beginIndex = 0;
		int specialCharLen = 4+ 2;
		char[] chars = s.toCharArray();
		int len = chars.length;
		StringBuffer buf = new StringBuffer(len);
		while(index < len)
		{
			if (chars[index] == '\\' && index + 1 < len && chars[index + 1] == 'u')
			{
				if (beginIndex != index)
					buf.append(chars, beginIndex, index - beginIndex);
				buf.append((char)Integer.parseInt(s.substring(index + 2, index + 2 + 4), 16));
				index += specialCharLen;
				beginIndex = index;
			}
			else 
				index++;
		}
		if (beginIndex != len)
			buf.append(chars, beginIndex, len - beginIndex);
		return buf.toString();
	}
	
	protected void initDatabase()
	{
		String fileName = destFile.toUpperCase()+EXT;
		// An existing database with the same name is deleted, so each run starts from an empty
		// one.
		catalog = new Catalog(fileName, Catalog.READ_WRITE);
		if (catalog.isOpen())
			catalog.delete();
		catalog = new Catalog(fileName, Catalog.CREATE);
		System.out.println(fileName + " created."); 
		// Records 0, 1 and 2 are filled here, which is why fillDatabase starts its ids at 2 and
		// increments them before each write.
		catalog.addRecord(50, 0);
		byte[] buf = new byte[50];
		catalog.writeBytes(buf, 0, buf.length);
		catalog.addRecord(4, 1);
		buf = new byte[4];
		buf[0] = 0;
		buf[1] = 1;
		buf[2] = 0;
		buf[3] = 0;
		catalog.writeBytes(buf, 0, buf.length);
		catalog.addRecord(15, 2);
		buf = DEFAULT_DEST.getBytes();
		catalog.writeBytes(buf, 0, buf.length);
	}


	protected void writeHeaders(byte[] buf, int id, boolean unsort)
	{
		String str = new String(buf);
		// Only text header lines are compressed; the 2-byte word count from fillDatabase matches
		// neither prefix and is stored as is.
		if (str.startsWith("{title") || str.startsWith("{LEStruct"))
		{
			try
			{
				str = new String(buf, "UTF-8");
			} catch (UnsupportedEncodingException e)
			{
				System.err.println(":"+e.getMessage());
			}
			buf = compressWord(str);
		}
		catalog.addRecord(buf.length, id);
		catalog.writeBytes(buf, 0, buf.length);
	}

	protected void writeSortIndex(byte[] buf, int id, int sortNum)
	{
		catalog.addRecord(buf.length, id);
		catalog.writeBytes(buf, 0, buf.length);
	}

	protected void writePositions(byte[] buf, int id)
	{
		catalog.addRecord(buf.length, id);
		catalog.writeBytes(buf, 0, buf.length);
	}

	protected void writeWords(byte[] buf, int id)
	{
		int step = 0;
		int len = 64000;
		// The words are split into records of at most 64000 bytes
		while (step < 1 + (buf.length / len))
		{
			// For 150000 bytes this yields three records of 64000, 64000 and 150000 % 64000 =
			// 22000 bytes, whose ids follow the positions record.
			int recordLen = ((buf.length - step * len) < len) ? buf.length % len : len; 
			catalog.addRecord(recordLen, ++id);
			byte[] record = new byte[recordLen]; 
			System.arraycopy(buf, step * len, record, 0, recordLen);
			catalog.writeBytes(record, 0, recordLen);
			step++;
		}
		catalog.close();
	}
	
	/**
	 * Writes the lines of the vector into the database: headers, sort indexes,
	 * positions and compressed words.
	 * @param vector
	 * @throws IOException 
	 */
	private void fillDatabase(Vector vector) throws IOException
	{
		int len = vector.size();
		int idCount = 2;
		int wordCount = 0;
		ByteArrayOutputStream wordsStr = new ByteArrayOutputStream(len * 32); 
		ByteArrayOutputStream posStr = new ByteArrayOutputStream(len * 3); 
		for (int j = 0; j < len; j++)
		{
			String str = (String)vector.elementAt(j);
			if (ignoreLine(str))
				continue;
			if (str.startsWith("{sorted_section_"))
			{
				idCount++;
				// For "{sorted_section_3=5;2;7" the sort number is 3, read between the prefix and
				// "=".
				writeSortIndex(shrinkSort(str), idCount, Integer.parseInt(str.substring("{sorted_section_".length(), str.indexOf("="))));
			}
			else if (str.startsWith("{title") || str.startsWith("{LEStruct"))
			{
				idCount++;
				if (str.endsWith(";") || str.endsWith(","))
					str = str.substring(0, str.length()-1);
				writeHeaders(str.getBytes("UTF-8"), idCount, true);
			}
			else
			{
				wordCount++;
				byte[] buf = compressWord(str);
				wordsStr.write(buf, 0, buf.length);
				// Each entry is the end offset of the word just added: a first word compressing to
				// 10 bytes gives 00 00 0A.
				posStr.write(encodeInt(wordsStr.size(), 3), 0, 3);
			}
		}
		idCount++;
		System.err.println("" + idCount + " words : " + wordCount);
		// The count goes on two bytes, e.g. 300 becomes 01 2C.
		writeHeaders(encodeInt(wordCount, 2), idCount, true);
		idCount++;
		writePositions(posStr.toByteArray(), idCount);
		writeWords(wordsStr.toByteArray(), idCount);
	}
	private static byte[] compressWord(String str)
	{
		byte[] buf;
		// Example: " ;a; ;b; " becomes " ;a;;b; ", then loses its leading and trailing spaces to
		// ";a;;b;", then ",a,,b,".
		str = replace(str, "; ;", ";;");
		if (str.startsWith(" ;")) str = str.substring(1);
		if (str.endsWith("; ")) str = str.substring(0, str.length()-1);
		str = str.replace(';', ',');
		try
		{
			buf = str.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e)
		{
			buf = str.getBytes();
		}
		return Compression.shrink(buf, buf.length);
	}
	private static boolean ignoreLine(String str)
	{
		// The separate "{sorted_section_0" test makes section 0 a skipped line even though the
		// first clause would keep it.
		return (str.startsWith("{") && !str.startsWith("{title") && !str.startsWith("{LEStruct") && !str.startsWith("{sorted_section_")) 
			|| str.startsWith("[") || str.startsWith("//") || str.startsWith("\\")
			|| str.startsWith("#") || str.startsWith("{sorted_section_0") || str.trim().equals("");
	}

	private static byte[] encodeInt(int val, int len)
	{
		byte[] buf;
		// The bytes are big-endian: len 2 keeps the low 16 bits, and any other len writes the low
		// 24 bits as 3 bytes.
		if (len == 2)
			buf = new byte[]
		    {	// Correspond to the IntHigh-Low
				(byte)((val & 0x0000ff00)>>8), (byte)(val & 0x000000ff)   
		    };
		else
			buf = new byte[]
		    {	// Correspond to the IntHigh-Low
				(byte)((val & 0x00ff0000)>>16), (byte)((val & 0x0000ff00)>>8), (byte)(val & 0x000000ff)   
		    };		
		return buf;
	}

	/**
	 * Parses the ";"-separated numbers after the "=" and encodes each one
	 * on two bytes, high byte first.
	 * @param str
	 * @return
	 */
	private static byte[] shrinkSort(String str)
	{
		IntVector vector = new IntVector(60000);
		int pos = str.indexOf("=");
		int prev = pos;
		// One value per ";"-separated piece after "=": "{sorted_section_3=5;2;7" yields 5, 2, 7
		// and bytes 00 05 00 02 00 07; each piece must parse as an int, and only its low 16 bits
		// are kept.
		while (pos != -1)
		{
			pos = str.indexOf(";", prev+1);
			String value;
			if (pos != -1)
				value = str.substring(prev + 1, pos);
			else
				value = str.substring(prev + 1);
			vector.add(Integer.parseInt(value));
			prev = pos;
		}
		byte[] buf = new byte[vector.size() * 2];
		int offset = 0;
		for (int j = 0; j < vector.size(); j++) 
		{
			int val = vector.items[j];
			buf[offset++] = (byte)((val & 0x0000ff00)>>8);
			buf[offset++] = (byte)(val & 0x000000ff);
		}
		return buf;
	}
	private static String replace(String strToWork, String oldStr, String newStr)
	{
		String result = strToWork;
		int index = strToWork.indexOf(oldStr);
		int strLen = oldStr.length();
		// The search restarts from the start after each substitution, so "; ; ;" becomes ";; ;"
		// and then ";;;".
		while (index != -1)
		{
			result = result.substring(0, index) + newStr + result.substring(index + strLen);
			index = result.indexOf(oldStr);
		}
		return result;
	}
	private static String getValueIn(String str, int nb)
	{
		int pos = 0;
		// Skips nb separators and returns field nb, counted from 0: "a;b;c" with nb 1 gives "b".
		for (int j = 0; j != nb; j++)
			pos = str.indexOf(";", pos)+1;
		int end = str.indexOf(";", pos);
		if (end == -1)
			return str.substring(pos);
		return str.substring(pos, end);
	}
	public static void main(String[] args)
	{
		JavaBridge.setNonGUIApp();
		if (args.length < 1)
		{
			System.out.println("use java TaltaFenPDA.jar;SuperWaba\\superwaba.jar taltafen.TaltaFenTxt2PDB <input file> [<output name>]");
			System.out.println("The default output file is VOCAB.pdb");
			return;
		}
		if (args.length > 1)
		{
			new TaltaFenTxt2PDB(args[0], args[1]);
		}
		else
			new TaltaFenTxt2PDB(args[0]);
	}
}
