/*
 * Converts a vocabulary text file into loose files instead of a database by overriding the setup
 * step and the four write hooks that the parent constructor calls. initDatabase opens a header
 * text stream kept in fos/dos, and writeHeaders appends header lines to it. Each sort index and
 * the position table go to their own .bin files, and writeWords splits the word bytes into
 * numbered block files.
 */
package taltafen;

import java.io.DataOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import waba.applet.JavaBridge;

/**
 * J2ME version of the text converter: writes the headers, sort indexes,
 * positions and words into plain files instead of a PDB database.
 */
public class TaltaFenTxt2J2ME extends TaltaFenTxt2PDB 
{
	/**
	 * These fields have no initializers, so the values initDatabase assigns while the parent
	 * constructor runs survive after super() returns; an initializer here would reset them
	 * afterwards.
	 */
	private FileOutputStream fos;
	private DataOutputStream dos;
	public static int blockSize = 8000;
	private String destSuffix;

	public TaltaFenTxt2J2ME(String sourceFile)
	{
		this(sourceFile, DEFAULT_DEST);
	}

	public TaltaFenTxt2J2ME(String sourceFile, String destFile)
	{
		super(sourceFile, destFile);
	}

	protected void initDatabase()
	{
		// A destination such as "fr" inserts "_fr" into the header, index and position file names,
		// e.g. headers_fr.txt; the default name adds nothing.
		if (!destFile.equals(DEFAULT_DEST))
			destSuffix = "_" + destFile;
		else
			destSuffix = "";
		try
		{
			fos = new FileOutputStream("headers" + destSuffix + ".txt");
			dos = new DataOutputStream(fos);

			// The header file opens with the same three fixed entries the database version writes
			// as records 0 to 2, each followed by a newline.
			byte[] buf = new byte[50];
			dos.write(buf);
			dos.write("\n".getBytes());
			buf = new byte[4];
			buf[0] = 0;
			buf[1] = 1;
			buf[2] = 0;
			buf[3] = 0;
			dos.write(buf);
			dos.write("\n".getBytes());
			buf = DEFAULT_DEST.getBytes();
			dos.write(buf);
			dos.write("\n".getBytes());
		} catch (IOException e)
		{
			e.printStackTrace();
		}
	}

	protected void writeHeaders(byte[] data, int id, boolean unsort)
	{
		// fillDatabase always passes true, so every header line and the word count reach the file
		// uncompressed.
		if (unsort)
		{
			try
			{
				dos.write(data);
				dos.write('\n');
			} catch (IOException e)
			{
				e.printStackTrace();
			}
		}
	}

	protected void writeSortIndex(byte[] data, int id, int sortNum)
	{
		FileOutputStream indexStream;
		try
		{
			indexStream = new FileOutputStream("sorted_indexes" + destSuffix + "_" + sortNum + ".bin");
			indexStream.write(data);
			indexStream.close();
		} catch (IOException e)
		{
			e.printStackTrace();
		}
	}

	protected void writePositions(byte[] data, int id)
	{
		FileOutputStream positionsStream;
		try
		{
			positionsStream = new FileOutputStream("positions" + destSuffix + ".bin");
			positionsStream.write(data);
			positionsStream.close();
		} catch (IOException e)
		{
			e.printStackTrace();
		}
	}

	protected void writeWords(byte[] data, int id)
	{
		FileOutputStream blockStream;
		try 
		{
			int step = 0;
			int len = blockSize;
			// The words are split into files of at most blockSize bytes
			while (step < (data.length / len)+1)
			{
				// For 20000 bytes the loop runs 20000/8000+1 = 3 times, writing vocab_0.bin and
				// vocab_1.bin with 8000 bytes and vocab_2.bin with 4000; the name uses the
				// lowercased destination, not destSuffix.
				blockStream = new FileOutputStream(destFile.toLowerCase() + "_" + step + ".bin");
				blockStream.write(data, step * len, (data.length - step * len) > len ? len : (data.length - step * len));
				blockStream.close();
				step++;
				dos.close();
				fos.close();
			}
		} catch (IOException e)
		{
			e.printStackTrace();
		}
	}
	
	public static void main(String[] args)
	{
		JavaBridge.setNonGUIApp();
		if (args.length < 1)
		{
			System.out.println("use java TaltaFenPDA.jar;SuperWaba\\superwaba.jar taltafen.TaltaFenTxt2J2ME <input file>");
			System.out.println("The program creates the following files :");
			System.out.println(" - headers.txt");
			System.out.println(" - positions.bin");
			System.out.println(" - sorted_indexes_*.bin");
			System.out.println(" - vocab_*.bin");
			System.out.println("To use them, replace the files in TaltaFenME.jar with the newly created files using a tool such as WinZip.");
			return;
		}
		// The constructor performs the whole conversion; the optional second argument becomes the
		// destination name.
		if (args.length > 1)
		{
			new TaltaFenTxt2J2ME(args[0], args[1]);
		}
		else
			new TaltaFenTxt2J2ME(args[0]);
	}
}
