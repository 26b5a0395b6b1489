/*
 * Drives the translator end to end. Before each test, the example text becomes VOCAB.pdb and a
 * second three-word vocabulary becomes EN.pdb. Then start runs TaltaFenPDA.main with a chosen
 * Settings.appSettings and waits for the main frame. Every look at Swing goes through waitFor,
 * which polls on the event thread until it gets something other than null or false. find searches
 * the top showing window, and click posts doClick so that a modal box cannot block the test.
 * screen, labels and message read label texts as the user sees them.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import taltafen.TaltaFenTxt2PDB;
import waba.io.Catalog;
import waba.sys.Settings;

/**
 * Jobs 4 to 13: TaltaFenPDA started by its main, in a window, on the example vocabulary, and used
 * through the window's buttons, field and menus as a user does. Needs a display (xvfb-run).
 */
public class TranslatorTest
{
	/**
	 * The translator's main window, set by start and used by menu and screen.
	 */
	private JFrame frame;

	@Before
	public void convert() throws Exception
	{
		// Catalog loads any file it finds, so every .pdb is removed to keep catalogs and saved
		// settings from carrying over between tests.
		for (File file : new File(".").listFiles((dir, name) -> name.endsWith(".pdb")))
			file.delete();
		new TaltaFenTxt2PDB(ConvertersTest.EXAMPLE);
		// A second vocabulary, last used from French to English.
		try (FileWriter text = new FileWriter("en.txt"))
		{
			text.write("{title=Second vocabulary\n{LEStruct=English;French;German\n{sorted_section_1=2;0;1\n"
					+ "{sorted_section_2=2;1;0\nhotel;h\\u00f4tel;Hotel\nhouse;maison;Haus\ntree;arbre;Baum\n");
		}
		new TaltaFenTxt2PDB("en.txt", "EN");
		// Byte 0 set to 1 and byte 1 set to 0 make EN start from French to English.
		writeRecord("EN", 1, new byte[] {1, 0, 0, 0});
		// start sets this static, so it is cleared to keep one test's setting out of the next
		// test.
		Settings.appSettings = null;
	}

	@After
	public void closeAll() throws Exception
	{
		// Disposing runs on the event thread and is waited for, so the next start begins with no
		// window open.
		EventQueue.invokeAndWait(() ->
		{
			for (Window window : Window.getWindows())
				window.dispose();
		});
	}

	/**
	 * Overwrites the start of an existing record and saves the file on close; writeBytes returns
	 * -1 if data is longer than the record.
	 */
	static void writeRecord(String name, int i, byte[] data)
	{
		Catalog cat = new Catalog(name + ".JLIt.DATA", Catalog.READ_WRITE);
		cat.setRecordPos(i);
		cat.writeBytes(data, 0, data.length);
		cat.close();
	}

	static byte[] record(String name, int i)
	{
		return ConvertersTest.record(new Catalog(name + ".JLIt.DATA", Catalog.READ_ONLY), i);
	}

	/**
	 * Makes 100 tries 50 ms apart, about five seconds, each on the event thread. null and
	 * Boolean.FALSE both mean not yet, so a boolean condition can be waited on. A try that throws
	 * stops the wait at once, with an InvocationTargetException from invokeAndWait.
	 */
	static <T> T waitFor(Callable<T> found) throws Exception
	{
		for (int i = 0; i < 100; i++)
		{
			AtomicReference<T> result = new AtomicReference<T>();
			EventQueue.invokeAndWait(() ->
			{
				try
				{
					result.set(found.call());
				} catch (Exception e)
				{
					throw new RuntimeException(e);
				}
			});
			if (result.get() != null && !Boolean.FALSE.equals(result.get()))
				return result.get();
			Thread.sleep(50);
		}
		// fail throws an AssertionError, so the return after it never runs.
		fail("timed out");
		return null;
	}

	private void start(String appSettings) throws Exception
	{
		closeAll();
		// With null, the translator shows VOCAB and its saved languages. "EN;2;0" names a catalog
		// and its from and to columns, here German to English.
		Settings.appSettings = appSettings;
		TaltaFenPDA.main(new String[0]);
		frame = waitFor(() ->
		{
			// The showing frame that has a menu bar is taken as the translator's main window.
			for (Frame f : Frame.getFrames())
				if (f.isShowing() && ((JFrame)f).getJMenuBar() != null)
					return (JFrame)f;
			return null;
		});
	}

	static void all(Container container, List<Component> found)
	{
		// Each component comes before its children, so found follows the order in which they were
		// added, and screen's line order rests on that.
		for (Component child : container.getComponents())
		{
			found.add(child);
			if (child instanceof Container)
				all((Container)child, found);
		}
	}

	/** The component of that type, and with that text if one is given, in the top window. */
	static <T extends Component> T find(Class<T> type, String text) throws Exception
	{
		return waitFor(() ->
		{
			Window[] windows = Window.getWindows();
			// Only the first showing window found from the end of the list is searched; if that
			// window lacks the component, the result is null and the search is tried again.
			for (int w = windows.length - 1; w >= 0; w--)
			{
				if (!windows[w].isShowing())
					continue;
				List<Component> found = new ArrayList<Component>();
				all(windows[w], found);
				for (Component c : found)
					if (type.isInstance(c) && (text == null || text.equals(((AbstractButton)c).getText())))
						return type.cast(c);
				return null;
			}
			return null;
		});
	}

	/** Clicks without waiting for what the click opens, then lets the window catch up. */
	static void click(AbstractButton button) throws Exception
	{
		// invokeLater keeps a modal box opened by the click from blocking the test thread; the
		// empty invokeAndWait returns once the click and the events queued before it have run.
		EventQueue.invokeLater(button::doClick);
		EventQueue.invokeAndWait(() -> {});
	}

	static void press(String caption) throws Exception
	{
		click(find(AbstractButton.class, caption));
	}

	/** Item i of menu m, counted as TaltaFenPDA counts them (the caption is item 0). */
	private void menu(int m, int i) throws Exception
	{
		// getItem counts from zero, so i - 1 turns TaltaFenPDA's count, which starts at the
		// caption, into an index.
		click(frame.getJMenuBar().getMenu(m).getItem(i - 1));
	}

	/** The texts of the labels in the container, each followed by end. */
	static String labels(Container container, String end)
	{
		List<Component> found = new ArrayList<Component>();
		all(container, found);
		StringBuilder text = new StringBuilder();
		for (Component c : found)
			if (c instanceof JLabel)
				text.append(((JLabel)c).getText()).append(end);
		return text.toString();
	}

	/** The main window's labels, one per line. */
	private String screen() throws Exception
	{
		// labels never gives null, so this reads the labels once, on the event thread, without
		// waiting.
		return waitFor(() -> labels(frame.getContentPane(), "\n"));
	}

	private String translate(String word) throws Exception
	{
		find(JTextField.class, null).setText(word);
		press("->");
		return screen();
	}

	private void open(String name, String button) throws Exception
	{
		// Item 1 of menu 0 opens the box that asks for a catalog name; that box is then the top
		// window, so find gets its field.
		menu(0, 1);
		find(JTextField.class, null).setText(name);
		press(button);
	}

	/** Text of the message box now shown, once it is closed with its Ok button. */
	static String message() throws Exception
	{
		// Texts are joined with |, so a one-line box gives, for example, "File not found.|".
		AbstractButton ok = find(AbstractButton.class, "Ok");
		String text = labels(SwingUtilities.getWindowAncestor(ok), "|");
		click(ok);
		return text;
	}

	@Test
	public void startShowsTheCatalogOrUnknownLanguages() throws Exception
	{
		start(null);
		// The first lines are the title, the from and to language names, then the empty answer.
		assertTrue(screen().startsWith("Example vocabulary\nEnglish - French\nAnswer : \n"));
		for (String caption : new String[] {"<->", "->", "-", "+"})
			assertNotNull(find(AbstractButton.class, caption));
		start("EN;2;0");
		assertTrue(screen().startsWith("Second vocabulary\nGerman - English\n"));
		assertTrue(translate("Baum").contains("Answer : tree\n"));
		new File("VOCAB.pdb").delete();
		start(null);
		// With VOCAB.pdb gone and no appSettings, the title line is empty and both languages are
		// Unknown.
		assertTrue(screen().startsWith("\nUnknown - Unknown\n"));
	}

	@Test
	public void translateShowsTheAnswerOrTheNearestTranslatedWords() throws Exception
	{
		start(null);
		// A found word leaves both neighbour lines empty.
		assertTrue(translate("cat").contains("Answer : chat\n\n\n"));
		assertTrue(translate("Apple").contains("Answer : pomme\n"));
		// When there is no answer, > shows the nearest translated word before the one asked for in
		// sort order and < the nearest after; hotel, which has no French, is passed over.
		assertTrue(translate("hotel").contains("Answer : Translation not found.\n> to eat - manger\n< house - maison\n"));
		assertTrue(translate("cow").contains("Answer : Word not found.\n> coffee - café\n< dog - chien\n"));
		// Nothing sorts before aardvark, so the > line is empty.
		assertTrue(translate("aardvark").contains("Answer : Word not found.\n\n< apple - pomme\n"));
		new File("VOCAB.pdb").delete();
		// Deleting the catalog under a running window makes the next lookup report that the file
		// is missing.
		assertTrue(translate("cat").contains("Answer : File not found.\n"));
	}

	@Test
	public void translateReadsPositionsPastTheFirst20000Words() throws Exception
	{
		StringBuilder section = new StringBuilder("0");
		StringBuilder words = new StringBuilder();
		// 20010 words push the word numbers past 20000; the names are padded to five digits
		// (w00000 to w20009), so text order is also sorted order.
		for (int i = 0; i < 20010; i++)
		{
			section.append(i == 0 ? "" : ";" + i);
			words.append(String.format("w%05d;f%05d\n", i, i));
		}
		try (FileWriter text = new FileWriter("big.txt"))
		{
			text.write("{title=Big\n{LEStruct=English;French\n{sorted_section_1=" + section + "\n" + words);
		}
		new TaltaFenTxt2PDB("big.txt", "BIG");
		start("BIG;0;1");
		assertTrue(translate("w20005").contains("Answer : f20005\n"));
	}

	@Test
	public void minusAndPlusStepThroughTranslatedNeighboursToTheEnds() throws Exception
	{
		start(null);
		translate("cow");
		// The translated English words run apple, cat, coffee, dog, to eat, house, water, so three
		// steps back from cow reach the start, and seven steps forward reach the end.
		for (int i = 0; i < 3; i++)
			press("-");
		assertTrue(screen().contains("\n> apple - pomme\n> cat - chat\n"));
		for (int i = 0; i < 7; i++)
			press("+");
		// hotel, with no French, is stepped over.
		assertTrue(screen().contains("\n< house - maison\n< water - eau\n"));
	}

	@Test
	public void fromAndToMenusChooseTheLanguages() throws Exception
	{
		start(null);
		// Menu 2 is To and menu 1 is From: the first To language is English and the third From
		// language is German.
		menu(2, 1);
		menu(1, 3);
		assertTrue(screen().contains("\nGerman - English\n"));
		assertTrue(translate("Katze").contains("Answer : cat\n"));
		// Choosing English as From while To is English, then French, must still end at French -
		// English.
		menu(1, 2);
		menu(1, 1);
		menu(1, 2);
		assertTrue(translate("pomme").contains("\nFrench - English\nAnswer : apple\n"));
	}

	@Test
	public void swapExchangesTheLanguages() throws Exception
	{
		start(null);
		press("<->");
		assertTrue(translate("chien").contains("\nFrench - English\nAnswer : dog\n"));
	}

	@Test
	public void openLoadsAnotherCatalogOrKeepsTheCurrentOne() throws Exception
	{
		start(null);
		// Here From is French; after EN opens, its header shows EN's own saved languages, also
		// French to English.
		menu(1, 2);
		translate("chat");
		open("en", "Open");
		assertTrue(screen().startsWith("Second vocabulary\nFrench - English\nAnswer : \n"));
		assertTrue(translate("hôtel").contains("Answer : hotel\n"));
		// Switches EN to English - French, where cat is missing and hotel becomes hôtel.
		menu(1, 1);
		menu(2, 2);
		assertTrue(translate("cat").contains("Answer : Word not found.\n"));
		assertTrue(translate("hotel").contains("Answer : hôtel\n"));
		// A missing catalog shows a message box and leaves EN open; Cancel also keeps EN and its
		// languages.
		open("nope", "Open");
		assertEquals("File not found.|", message());
		open("VOCAB", "Cancel");
		assertTrue(translate("tree").contains("Second vocabulary\nEnglish - French\nAnswer : arbre\n"));
		// In French, VOCAB has its own title and language names and EN has none.
		writeRecord("VOCAB", 1, new byte[] {0, 1, 0, 1});
		writeRecord("EN", 1, new byte[] {0, 1, 0, 1});
		open("VOCAB", "Open");
		// Once VOCAB's French interface is in use, the open box's button reads Ouvrir; EN has no
		// French title or language names, so its English ones stay while the answer label turns
		// French.
		open("EN", "Ouvrir");
		assertTrue(screen().startsWith("Second vocabulary\nEnglish - French\nRéponse : \n"));
	}

	@Test
	public void preferencesChangeTheInterfaceLanguageAndStyle() throws Exception
	{
		start(null);
		// Cancel must leave the interface in English, and OK must switch it to French.
		for (String button : new String[] {"Cancel", "OK"})
		{
			menu(3, 1);
			JComboBox<?> languages = find(JComboBox.class, null);
			EventQueue.invokeAndWait(() -> languages.setSelectedIndex(1));
			press(button);
			assertEquals(button.equals("OK"), screen().startsWith("Vocabulaire d'exemple\n"));
		}
		assertTrue(screen().startsWith("Vocabulaire d'exemple\nAnglais - Français\nRéponse : \n"));
		assertEquals("Fichier", frame.getJMenuBar().getMenu(0).getText());
		// Byte 3 of VOCAB's record 1 keeps the interface language across starts.
		assertEquals(1, record("VOCAB", 1)[3]);
		menu(3, 1);
		// Changing the style needs a restart, so only a message box follows.
		click(find(JCheckBox.class, "Palm OS style"));
		press("OK");
		assertEquals("Restart the application|to see the changes.|", message());
	}

	@Test
	public void settingsAndTheLastFileAreRememberedAtTheNextStart() throws Exception
	{
		start(null);
		open("EN", "Open");
		// Sets To to German, so EN reopens as French - German. Closing the window saves EN as the
		// last file in VOCAB's record 2.
		menu(2, 3);
		EventQueue.invokeAndWait(() -> frame.dispatchEvent(new WindowEvent(frame, WindowEvent.WINDOW_CLOSING)));
		assertEquals("EN", new String(record("VOCAB", 2)).trim());
		start(null);
		assertTrue(screen().startsWith("Second vocabulary\nFrench - German\n"));
	}

	@Test
	public void helpAndAboutShowTheirBoxes() throws Exception
	{
		start(null);
		menu(3, 3);
		assertTrue(message().startsWith("TaltaFenPDA is a translator.| |Menus:|"));
		menu(3, 4);
		assertTrue(message().startsWith("TaltaFenPDA 2.1.|"));
	}

	@Test
	public void exitSavesAndClosesTheWindow() throws Exception
	{
		start(null);
		press("<->");
		// Item 3 of menu 0 exits; the swapped languages, French to English, are saved as bytes 0
		// and 1 of record 1.
		menu(0, 3);
		assertFalse(frame.isDisplayable());
		assertEquals(1, record("VOCAB", 1)[0]);
		assertEquals(0, record("VOCAB", 1)[1]);
	}
}
