/*
 * Runs both converters and the translator's /convert option on the example vocabulary named by the
 * example system property, then reads the written catalogs back through Catalog and checks their
 * records byte for byte. record reads one whole record, text inflates a compressed record as
 * UTF-8, and usage captures what a main prints so its no-argument usage message can be checked.
 * The tests share files in the working directory, so each test writes the files it reads before it
 * reads them.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;

import org.junit.Test;

import superwaba.ext.xplat.util.Compression;
import taltafen.TaltaFenTxt2J2ME;
import taltafen.TaltaFenTxt2PDB;
import waba.io.Catalog;

/** Jobs 1 to 3: the converters, run on the example vocabulary in the working directory. */
public class ConvertersTest
{
	static final String EXAMPLE = System.getProperty("example");

	/**
	 * setRecordPos puts the cursor at the record's start, so the whole record is read; a record
	 * that does not exist gives size -1 and so a NegativeArraySizeException.
	 */
	static byte[] record(Catalog cat, int i)
	{
		cat.setRecordPos(i);
		byte[] data = new byte[cat.getRecordSize()];
		cat.readBytes(data, 0, data.length);
		return data;
	}

	static String text(byte[] compressed) throws Exception
	{
		return new String(Compression.grow(compressed, compressed.length), "UTF-8");
	}

	/**
	 * System.out is restored in finally, so it comes back even when main throws.
	 */
	static String usage(Runnable main)
	{
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed));
		try
		{
			main.run();
		} finally
		{
			System.setOut(out);
		}
		return printed.toString();
	}

	@Test
	public void txt2PdbWritesTheCatalogInTheOrderTheTranslatorReadsIt() throws Exception
	{
		assertTrue(usage(() -> TaltaFenTxt2PDB.main(new String[0])).contains("VOCAB.pdb"));
		// Deleting the file first means the records checked come from this run, not from a file an
		// earlier test left.
		new File("VOCAB.pdb").delete();
		TaltaFenTxt2PDB.main(new String[] {EXAMPLE});
		Catalog cat = new Catalog("VOCAB.JLIt.DATA", Catalog.READ_ONLY);
		// Fixed records, 2 titles, 2 column lists, sections 1 and 2 (0 is skipped), count,
		// positions and one record of words.
		assertEquals("VOCAB", new String(record(cat, 2)).trim());
		// As the translator tests use record 1, byte 0 is the from language, byte 1 the to
		// language and byte 3 the interface language, so a new catalog starts at English to
		// French.
		assertArrayEquals(new byte[] {0, 1, 0, 0}, record(cat, 1));
		assertEquals("{title_fr=Vocabulaire d'exemple", text(record(cat, 4)));
		assertEquals("{LEStruct_fr=Anglais,Français,Allemand", text(record(cat, 6)));
		// Record 7 is sorted section 1: eight big-endian two-byte word numbers, 5, 2, 1, 3, 7, 6,
		// 4, 0.
		assertArrayEquals(new byte[] {0, 5, 0, 2, 0, 1, 0, 3, 0, 7, 0, 6, 0, 4, 0, 0}, record(cat, 7));
		assertArrayEquals(new byte[] {0, 8}, record(cat, 9));
		byte[] positions = record(cat, 10);
		byte[] words = record(cat, 11);
		// There are three one-byte positions per word, so 8 words give 24; they are read unsigned,
		// and the last one is the length of the words record.
		assertEquals(24, positions.length);
		assertEquals(words.length, positions[23] & 0xff);
		// Word 5 spans from the end of word 4 to its own end; its blank French column is empty.
		byte[] hotel = java.util.Arrays.copyOfRange(words, positions[14] & 0xff, positions[17] & 0xff);
		assertEquals("hotel,,Hotel", text(hotel));
		assertEquals(false, cat.setRecordPos(12));
	}

	@Test
	public void convertOptionOfTheTranslatorWritesTheSameCatalog() throws Exception
	{
		TaltaFenTxt2PDB.main(new String[] {EXAMPLE, "VOCAB"});
		TaltaFenPDA.main(new String[] {"/convert", EXAMPLE, "EN"});
		Catalog vocab = new Catalog("VOCAB.JLIt.DATA", Catalog.READ_ONLY);
		Catalog en = new Catalog("EN.JLIt.DATA", Catalog.READ_ONLY);
		assertTrue(en.isOpen());
		for (int i = 0; i < 12; i++)
			assertArrayEquals(record(vocab, i), record(en, i));
	}

	@Test
	public void txt2J2meWritesHeadersIndexesPositionsAndBlocks() throws Exception
	{
		assertTrue(usage(() -> TaltaFenTxt2J2ME.main(new String[0])).contains("headers.txt"));
		// blockSize is static, so it is set to 100 only around this call and restored in finally.
		int blockSize = TaltaFenTxt2J2ME.blockSize;
		TaltaFenTxt2J2ME.blockSize = 100;
		try
		{
			TaltaFenTxt2J2ME.main(new String[] {EXAMPLE, "Ex"});
		} finally
		{
			TaltaFenTxt2J2ME.blockSize = blockSize;
		}
		// The headers keep the semicolons that the catalog's column list turns into commas, and
		// they end with the word count as two bytes, 0 and 8.
		String headers = new String(java.nio.file.Files.readAllBytes(new File("headers_Ex.txt").toPath()), "UTF-8");
		assertTrue(headers.endsWith("\nVOCAB\n{title=Example vocabulary\n{title_fr=Vocabulaire d'exemple\n"
				+ "{LEStruct=English;French;German\n{LEStruct_fr=Anglais;Français;Allemand\n\0\10\n"));
		assertEquals(24, new File("positions_Ex.bin").length());
		assertEquals(16, new File("sorted_indexes_Ex_2.bin").length());
		// The words, as the catalog holds them, cut into blocks of blockSize bytes.
		new TaltaFenTxt2PDB(EXAMPLE, "WORDS");
		int words = record(new Catalog("WORDS.JLIt.DATA", Catalog.READ_ONLY), 11).length;
		// Block files take the prefix in lower case, unlike the other outputs; 100 bytes go in the
		// first block and the rest in the second.
		assertEquals(100, new File("ex_0.bin").length());
		assertEquals(words - 100, new File("ex_1.bin").length());
	}
}
