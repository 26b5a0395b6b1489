/*
 * Looks up a typed word in a vocabulary catalog on the device and shows its translation, or the
 * nearest entries around it when there is no usable match. The constructor and loadHeaders read
 * the catalog's settings, titles, language columns and record offsets, and setFrom loads the sort
 * index for the source language. findRecord binary-searches through findWord, readWord and
 * getValueIn, and notFound plus findCompleteWord fill the two neighbour lines that the - and +
 * buttons then step through. The shared cat field is opened and closed around each read, so every
 * method that reads words expects it open when called. Preferences are written back in savePrefs,
 * and main either starts the window in the waba applet host or runs the text converter.
 */
import superwaba.ext.xplat.util.Compression;

import waba.applet.Applet;
import waba.fx.Color;
import waba.io.Catalog;
import waba.sys.Convert;
import waba.sys.Settings;
import waba.sys.UTF8CharacterConverter;
import waba.sys.Vm;
import waba.ui.Button;
import waba.ui.Check;
import waba.ui.ComboBox;
import waba.ui.ControlEvent;
import waba.ui.Edit;
import waba.ui.Event;
import waba.ui.InputDialog;
import waba.ui.Label;
import waba.ui.MainWindow;
import waba.ui.MenuBar;
import waba.ui.MessageBox;
import waba.ui.Window;
import waba.util.Hashtable;
import waba.util.Vector;

public class TaltaFenPDA extends MainWindow {
    /**
     * Suffix added to every catalog name opened here, so a catalog name of "VOCAB" opens "VOCAB" +
     * EXT.
     */
    static final String EXT = ".JLIt.DATA";
    private String catName;
    private Catalog cat;
    /**
     * Source language whose sort index is held in fromIndexes; 0 means none is loaded, which also
     * fits language 0 never needing one, and lets setFrom skip rereading the same index.
     */
    private int indexesLg = 0;
    /**
     * Two big-endian bytes per sorted position, giving the word number stored there; null while
     * language 0 is the source.
     */
    private byte[] fromIndexes;
    /**
     * Record number of the 3-byte address table; word data starts in the next record and the
     * 2-byte word count sits in the record before.
     */
    private int offsetAddresses;
    /**
     * Record number of the first per-language sort index; source language n (n of 1 or more) uses
     * record offsetSortedSection + n - 1.
     */
    private int offsetSortedSection;
    private int nbWord;
    /**
     * Index into the UI string tables: 0 English, then French, Dutch, German, Italian, and in
     * getTrans also Czech.
     */
    private int uiLg = 0;
    /**
     * Sorted position of the entry on the lower line, with lastPosMin for the upper line; the +
     * and - buttons step outward from these.
     */
    private int lastPosPlus;
    private int lastPosMin;
    /**
     * Decoded records keyed by the decimal word number rather than the sorted position, so entries
     * stay valid when the source language changes; open replaces it for a new file.
     */
    private Hashtable wordsCache = new Hashtable(20);
    private UTF8CharacterConverter utf8Converter = new UTF8CharacterConverter();

    private MenuBar menu;
    private String[][] file;
    private String[][] help;
    private String[] fromMenu;
    private String[] toMenu;
    private Label lTitle;
    private Label lLg;
    private Button bSwap;
    private Edit eSource;
    private Button bTrans;
    private Label lDest;
    private Label lUpper;
    private Label lLower;
    private Button bMin;
    private Button bPlus;
    private Label lRegistration;

    private boolean flatUI = false;
    private String userName;
    /**
     * Titles and column lists keyed by language code, with "" as the fallback used by getTitle and
     * getMenuTrans.
     */
    private Hashtable titles = new Hashtable(10);
    private Hashtable columns = new Hashtable(10);
    /**
     * Column indices into each comma-separated record for the source and target languages; menus
     * show them at index + 1 because entry 0 is the menu's title.
     */
    private int from;
    private int to;

    /**
     * Set by any language or style change; savePrefs writes nothing while it is false.
     */
    private boolean prefsChanged = false;

    public TaltaFenPDA() {
        super("TaltaFenPDA", (byte) 4);
        catName = "VOCAB";
        int first = -1;
        // appSettings holds "NAME" or "NAME;from;to"; for example "DICT;2;1" gives catName "DICT"
        // and first = 4.
        if (Settings.appSettings != null && Settings.appSettings.length() > 0) {
            first = Settings.appSettings.indexOf(";");
            if (first == -1)
                catName = Settings.appSettings;
            else
                catName = Settings.appSettings.substring(0, first);
        }
        file = new String[5][];
        file[0] = new String[]{"File", "Open...", "-", "Exit"};
        file[1] = new String[]{"Fichier", "Ouvrir...", "-", "Quitter"};
        file[2] = new String[]{"Bestand", "Openen...", "-", "Afsluiten"};
        file[3] = new String[]{"Datei", "Öffnen...", "-", "Beenden"};
        file[4] = new String[]{"File", "Apri...", "-", "Chiudi"};

        help = new String[5][];
        help[0] = new String[]{"Options", "Preferences...", "-", "Help...", "About..."};
        help[1] = new String[]{"Options", "Préférences...", "-", "Aide...", "A propos..."};
        help[2] = new String[]{"Opties", "Instellingen...", "-", "Help...", "Over..."};
        help[3] = new String[]{"Optionen", "Konfiguration...", "-", "Hilfe...", "Über..."};
        help[4] = new String[]{"Opzioni", "Configurazione...", "-", "Aiuto...", "Informazioni..."};

        // loadHeaders may replace catName with the name held in record 2, and sets from, to,
        // flatUI and uiLg from record 1.
        loadHeaders();

        // Languages given in appSettings win over the ones loadHeaders just read; with "DICT;2;1",
        // sec is 6, from becomes 2 and to becomes 1.
        if (first > -1) {
            int sec = Settings.appSettings.indexOf(";", first + 1);
            from = Convert.toInt(Settings.appSettings.substring(first + 1, sec));
            to = Convert.toInt(Settings.appSettings.substring(sec + 1));
        }
        // Loads the sort index for the chosen source; lLg is still null here, so no label is
        // touched.
        setFrom(from);
    }

    public void onStart() {
        // Menus and labels are built from the tables picked by uiLg and rely on the constructor
        // having filled fromMenu and toMenu.
        menu = new MenuBar(new String[][]{file[uiLg], fromMenu, toMenu, help[uiLg]});
        setMenuBar(menu);

        if (flatUI) {
            menu.setChecked(2, flatUI);
            Settings.setPalmOSStyle(flatUI);
        }

        lTitle = new Label(getTitle());
        add(lTitle);
        lTitle.setRect(LEFT + 5, TOP + 5, PREFERRED, PREFERRED);
        lLg = new Label(fromMenu[from + 1] + " - " + toMenu[to + 1]);
        add(lLg);
        // The language label stops 20 short of the right edge so the swap button, placed at RIGHT
        // on the SAME row, fits beside it.
        lLg.setRect(LEFT + 5, AFTER + 5, FILL - 20, PREFERRED);
        bSwap = new Button("<->");
        add(bSwap);
        bSwap.setRect(RIGHT - 5, SAME, PREFERRED, PREFERRED);
        bTrans = new Button("->");
        add(bTrans);
        bTrans.setRect(RIGHT - 5, AFTER + 10, PREFERRED, PREFERRED);
        eSource = new Edit("@@@@@@@@@@");
        add(eSource);
        // Placed on the same row as bTrans, to its left.
        eSource.setRect(LEFT + 5, SAME, PREFERRED, PREFERRED);
        lDest = new Label(getTrans("Answer") + " : ");
        add(lDest);
        lDest.setRect(LEFT + 5, AFTER + 10, FILL, PREFERRED);
        lUpper = new Label("");
        add(lUpper);
        lUpper.setRect(LEFT + 5, AFTER + 10, FILL, PREFERRED);
        lLower = new Label("");
        add(lLower);
        lLower.setRect(LEFT + 5, AFTER, FILL, PREFERRED);
        bMin = new Button("-");
        add(bMin);
        bMin.setRect(LEFT + 5, AFTER + 5, PREFERRED, PREFERRED);
        // The step buttons stay disabled until findRecord has filled the neighbour lines they move
        // through.
        bMin.setEnabled(false);
        bPlus = new Button("+");
        add(bPlus);
        bPlus.setRect(AFTER + 5, SAME, PREFERRED, PREFERRED);
        bPlus.setEnabled(false);
        lRegistration = new Label("PC version: www.wordtool.example");
        lRegistration.setRect(LEFT + 5, BOTTOM, PREFERRED, PREFERRED);
        add(lRegistration);

        if (Settings.isColor) {
            lTitle.setForeColor(new Color(64, 128, 64));
            lLg.setForeColor(new Color(64, 64, 128));
            lDest.setForeColor(new Color(128, 64, 64));
        }
    }

    public void onExit() {
        savePrefs();
    }

    public void onEvent(Event ev) {
        // The cases below number menu items as menu index times 100 plus item index: 1 and 3 are
        // Open and Exit, 301, 303 and 304 the Options entries.
        if ((ev.type == 499) && (ev.target == menu)) {
            int selectedItem = menu.getSelectedMenuItem();
            switch (selectedItem) {
                case 1:
                    open();
                    break;
                case 3:
                    MainWindow.getMainWindow().exit(0);
                    break;
                case 301:
                    popupBlockingModal(new PreferenceWindow(this));
                    break;
                case 303:
                    showHelp();
                    break;
                case 304:
                    showAbout();
                    break;
                default:
                    break;
            }

            // From items start at 101, so item 101 selects language 0, shown as fromMenu[1] since
            // entry 0 is the menu's title; To items work the same from 201.
            if (selectedItem > 100 && selectedItem < 120) {
                setFrom(selectedItem - 101);
                prefsChanged = true;
            }

            if (selectedItem > 200 && selectedItem < 220) {
                to = selectedItem - 201;
                lLg.setText(fromMenu[from + 1] + " - " + toMenu[to + 1]);
                prefsChanged = true;
            }
        } else if ((ev.type == ControlEvent.PRESSED) && (ev.target == bSwap)) {
            // The old target goes through setFrom so the sort index for the new source is loaded.
            int tempLg = to;
            to = from;
            setFrom(tempLg);
            prefsChanged = true;
        } else if ((ev.type == ControlEvent.PRESSED) && (ev.target == bTrans)) {
            // findRecord and notFound set the neighbour lines and step buttons, so the lines are
            // cleared first and only a miss refills them.
            lDest.setText(getTrans("Answer") + " : -*-*-");
            lLower.setText("");
            lUpper.setText("");
            String trans = findRecord(eSource.getText());
            lDest.setText(getTrans("Answer") + " : " + trans);
        } else if ((ev.type == ControlEvent.PRESSED) && (ev.target == bMin)) {
            // A value of 0 or below means no earlier entry is left to show.
            if (lastPosMin <= 0)
                return;
            // The old upper line moves down and becomes the new + start; the catalog is opened
            // only around findCompleteWord, which reads words and sets lastPosMin to the entry it
            // returns.
            lastPosPlus = lastPosMin;
            lLower.setText(lUpper.getText());
            cat = new Catalog(catName + EXT, Catalog.READ_ONLY);
            String comp = findCompleteWord(lastPosMin - 1, false);
            cat.close();
            String srcLg = getValueIn(comp, from);
            // "< " marks an entry that sorts after the typed word and "> " one that sorts before
            // it, both compared in flattened form.
            String marker = flat(eSource.getText()).compareTo(flat(srcLg)) < 0 ? "< " : "> ";
            lUpper.setText(marker + srcLg + " - " + getValueIn(comp, to));
        } else if ((ev.type == ControlEvent.PRESSED) && (ev.target == bPlus)) {
            // Stops once the next position would pass the last sorted entry.
            if (lastPosPlus + 1 >= getMaxWord())
                return;
            lUpper.setText(lLower.getText());
            lastPosMin = lastPosPlus;
            cat = new Catalog(catName + EXT, Catalog.READ_ONLY);
            String comp = findCompleteWord(lastPosPlus + 1, true);
            cat.close();
            String srcLg = getValueIn(comp, from);
            String marker = flat(eSource.getText()).compareTo(flat(srcLg)) < 0 ? "< " : "> ";
            lLower.setText(marker + srcLg + " - " + getValueIn(comp, to));
        }

    }

    private void open() {
        // Asks for a catalog name, upper-cases it and switches only when that name plus EXT opens;
        // from and to then come from the new file's record 1 through loadHeaders.
        String[] buttons = {getTrans("Open"), getTrans("Cancel")};
        InputDialog openDialog = new InputDialog(getTrans("Open"), getTrans("File") + " :", "VOCAB", buttons);
        popupBlockingModal(openDialog);

        if (openDialog.getPressedButtonIndex() == 0) {
            String fileName = openDialog.getValue();
            cat = new Catalog(fileName.toUpperCase() + EXT, Catalog.READ_ONLY);
            if (!cat.isOpen()) {
                popupModal(new MessageBox("Error", "File not found."));
                return;
            } else
                catName = fileName.toUpperCase();
            cat.close();
            // loadHeaders only adds to these, so the previous file's titles and columns go first.
            titles = new Hashtable(10);
            columns = new Hashtable(10);
            loadHeaders();
            // The cache and the sorted index belong to the previous file.
            wordsCache = new Hashtable(20);
            indexesLg = 0;
            // indexesLg was reset above, so setFrom rereads the index even when the source number
            // equals the previous one.
            setFrom(from);
            refreshScreen();
        }
    }

    public void refreshScreen() {
        // Rebuilds menus and labels from the current uiLg and catalog, and clears any previous
        // answer and neighbours.
        fromMenu = getMenuTrans("From");
        toMenu = getMenuTrans("To");
        menu = new MenuBar(new String[][]{file[uiLg], fromMenu, toMenu, help[uiLg]});
        setMenuBar(menu);
        lTitle.setText(getTitle());
        lLg.setText(fromMenu[from + 1] + " - " + toMenu[to + 1]);
        lDest.setText(getTrans("Answer") + " : ");
        lUpper.setText("");
        lLower.setText("");
    }

    public void showHelp() {
        // Each "|" in the text starts a new line in the message box.
        MessageBox help = new MessageBox("Help", "TaltaFenPDA is a translator.|"
                + "|Menus:|" + " File-|" + "  Open : open another file.|"
                + "  Exit : Quit the application.|" + " From- Choose the language from|"
                + "     which you want to translate.|" + " To- Choose the language to|"
                + "     which you want to translate. |" + "|" + " The <-> button will swap the|"
                + " from and to languages.|" + " To translate a word enter the|"
                + " word and click on the -> button.|" + "If the word doesn't exist|"
                + " the words just before and|" + " just after are displayed.|" + "|"
                + "For more information, refer to|"
                + " the HTML help file or visit|" + " http://www.wordtool.example/pda/.");
        help.setTextAlignment(LEFT);
        if (Settings.isColor) {
            help.setBackColor(new Color(192, 192, 255));
            help.setForeColor(Color.BLACK);
        }
        popupModal(help);
    }

    public void showAbout() {
        MessageBox mb = new MessageBox("About", "TaltaFenPDA 2.1.|" +
                "Author : Sam Example.|" + "Please, donate or buy the PC version." +
                "|(c) Copyright 2003-2007.|" + "|" + "www.wordtool.example");
        if (Settings.isColor) {
            mb.setBackColor(new Color(192, 192, 255));
            mb.setForeColor(Color.BLACK);
        }
        popupModal(mb);
    }

    private String findRecord(String toTrans) {
        // Returns the translation of the typed word or a localised message, and as a side effect
        // fills the neighbour lines and enables the step buttons only when no usable translation
        // exists; the catalog stays open through findWord and notFound.
        String foundRecord = getTrans("Word not found.");
        cat = new Catalog(catName + EXT, Catalog.READ_ONLY);
        if (!cat.isOpen())
            return "File not found.";
        String toTransFlat = flat(toTrans);
        // A hit returns the sorted position; a miss returns -p - 1 where p is the last position
        // compared, so -result - 1 gets p back.
        int result = findWord(toTransFlat, 0, getMaxWord());
        if (result >= 0) {
            foundRecord = getValueIn(readWord(getFilePos(result)), to);
            // A word present in the source column but empty in the target one is handled like a
            // miss at its own position.
            if (foundRecord == null || foundRecord.equals("")) {
                foundRecord = getTrans("Translation not found.");
                bMin.setEnabled(true);
                bPlus.setEnabled(true);
                notFound(toTransFlat, result);
            } else {
                lUpper.setText("");
                lLower.setText("");
                bMin.setEnabled(false);
                bPlus.setEnabled(false);

            }
        } else {
            bMin.setEnabled(true);
            bPlus.setEnabled(true);
            notFound(toTransFlat, -result - 1);
        }
        cat.close();
        return foundRecord;
    }

    /**
     * Recursive binary search over sorted positions from inf up to but excluding sup, comparing
     * the already flattened word with each entry's flattened source value. With inf 0 and sup 5,
     * milieu goes 2, then 1, then 0 when the word sorts first; if position 0 still differs, milieu
     * equals inf and -1 is returned.
     */
    private int findWord(String word, int inf, int sup) {
        int milieu = (inf + sup) / 2;
        int comparison = word.compareTo(flat(getValueIn(readWord(getFilePos(milieu)), from)));
        if (comparison == 0) {
            return milieu;
        } else if (milieu == inf) {
            return -milieu - 1;
        } else if (comparison < 0) {
            return findWord(word, inf, milieu);
        } else {
            return findWord(word, milieu, sup);
        }
    }

    private static String getValueIn(String record, int dest) {
        // Picks the dest-th comma-separated field; "chat,cat,gato" with dest 1 moves begin past
        // the first comma to 5 and ends at the comma at 8, giving "cat"; the last field runs to
        // the end of the record.
        int begin = 0;
        for (int i = 0; i != dest; i++)
            begin = record.indexOf(",", begin) + 1;
        int end = record.indexOf(",", begin);
        if (end == -1)
            return record.substring(begin);
        else
            return record.substring(begin, end);
    }

    private int getFilePos(int pos) {
        // Language 0 is the stored order, so its positions are word numbers; other sources look up
        // two bytes in fromIndexes.
        if (from == 0)
            return pos;
        else
            return decodeInt(fromIndexes[pos * 2], fromIndexes[pos * 2 + 1]);
    }

    private int getMaxWord() {
        // Count of sorted positions: the stored word count for language 0, otherwise one per two
        // index bytes, with an odd trailing byte counted as one more.
        if (from == 0)
            return nbWord;
        else
            return (fromIndexes.length / 2) + (fromIndexes.length % 2);
    }

    private String readPos(int pos) {
        // Records 0 and 2 are read as raw bytes, records from 3 on are decompressed and decoded as
        // UTF-8, and record 1 gives null.
        String result = null;
        cat.setRecordPos(pos);
        byte[] rec = new byte[cat.getRecordSize()];
        cat.readBytes(rec, 0, rec.length);
        if (pos == 0 || pos == 2)
            result = new String(rec);
        else if (pos >= 3) {
            rec = Compression.grow(rec, rec.length);
            char[] utf8 = utf8Converter.bytes2chars(rec, 0, rec.length);
            result = new String(utf8);
        }
        return result;
    }

    private String readWord(int pos) {
        // Returns the decompressed, decoded record for a word number, through the cache. The
        // address table holds 3-byte big-endian end offsets, so word n spans from entry n-1 to
        // entry n and word 0 from 0 to entry 0.
        if (wordsCache.get(String.valueOf(pos)) != null)
            return (String) wordsCache.get(String.valueOf(pos));

        int beg = 0;
        int len = 0;
        // The address table is the one record the converter writes.
        cat.setRecordPos(offsetAddresses);
        if (pos > 0) {
            byte[] add = new byte[6];
            // For pos 5, skipping 12 bytes lands on entry 4, the start, and reading 6 bytes takes
            // entry 5, the end, too.
            cat.skipBytes((pos - 1) * 3);
            cat.readBytes(add, 0, 6);
            beg = decodeInt3(add[0], add[1], add[2]);
            len = decodeInt3(add[3], add[4], add[5]) - beg;
        } else {
            byte[] add = new byte[3];
            cat.readBytes(add, 0, 3);
            len = decodeInt3(add[0], add[1], add[2]);
        }

        // Word data is cut into 64000-byte records after the address table; beg 130000 falls in
        // the third data record at offset 2000.
        cat.setRecordPos(offsetAddresses + 1 + (beg / 64000));
        int begRec = beg % 64000;
        byte[] temp = new byte[len];
        // A word crossing a record boundary is read in two parts; with begRec 63990 and len 20, 10
        // bytes come from this record and 10 from the start of the next.
        if (64000 - begRec < len) {
            cat.skipBytes(begRec);
            cat.readBytes(temp, 0, 64000 - begRec);
            cat.setRecordPos(offsetAddresses + 1 + (beg / 64000) + 1);
            cat.readBytes(temp, 64000 - begRec, len - (64000 - begRec));
        } else {
            cat.skipBytes(begRec);
            cat.readBytes(temp, 0, len);
        }
        temp = Compression.grow(temp, temp.length);
        char[] utf8 = utf8Converter.bytes2chars(temp, 0, temp.length);
        String result = new String(utf8);
        wordsCache.put(String.valueOf(pos), result);
        return result;
    }

    private void loadHeaders() {
        // Reads the settings, title, column and offset records of the catalog named by catName;
        // with no such catalog the menus hold a single "Unknown" language and both languages are
        // 0.
        cat = new Catalog(catName + EXT, Catalog.READ_ONLY);
        if (!cat.isOpen()) {
            titles.put("", "");
            fromMenu = new String[]{"From", "Unknown"};
            toMenu = new String[]{"To", "Unknown"};
            from = 0;
            to = 0;
            return;
        }

        // trim removes the zero padding savePrefs writes into record 2; any other name there
        // redirects to that catalog, so the default catalog leads to the one saved last.
        String catType = readPos(2).trim();
        if (!catType.equals("VOCAB")) {
            // record 2 names the catalog to use instead
            catName = catType;
            cat.close();
            loadHeaders();
            return;
        }
        byte[] recSet = new byte[4];
        cat.setRecordPos(1);
        cat.readBytes(recSet, 0, 4);
        // Record 1 holds four bytes: source, target, style flag and UI language, in the order
        // savePrefs writes them.
        to = recSet[1];
        from = recSet[0];
        flatUI = recSet[2] == 1;
        uiLg = recSet[3];

        // Title records start at 3 and run while they begin with "{title"; "{title_fr=..." is
        // stored under "fr" and a bare "{title=..." under "".
        int i = 3;
        String title = readPos(i);
        while (title.startsWith("{title")) {
            String lg = "";
            if (title.startsWith("{title_"))
                lg = title.substring(7, title.indexOf("="));
            title = title.substring(title.indexOf("=") + 1);
            titles.put(lg, title);
            i += 1;
            title = readPos(i);
        }

        // One column record follows per title record; a record without the "{LEStruct_" prefix is
        // stored under "", and one with no "=" keeps its whole text since indexOf gives -1.
        for (int j = 0; j < (i - 3); j++) {
            String column = readPos(i + j);
            String lg;
            if (column.startsWith("{LEStruct_"))
                lg = column.substring(10, column.indexOf("="));
            else
                lg = "";
            column = column.substring(column.indexOf("=") + 1);
            columns.put(lg, column);
        }

        fromMenu = getMenuTrans("From");
        toMenu = getMenuTrans("To");
        // After the columns come one sort index per language except language 0, the word count,
        // then the address table; with 2 titles and 3 languages (fromMenu length 4) the indexes
        // are records 7 and 8, the count record 9 and offsetAddresses 10.
        offsetSortedSection = (i - 3) * 2 + 3;
        offsetAddresses = offsetSortedSection + fromMenu.length - 2 + 1;
        byte[] nbWordBytes = new byte[2];
        cat.setRecordPos(offsetAddresses - 1);
        cat.readBytes(nbWordBytes, 0, 2);
        nbWord = decodeInt(nbWordBytes[0], nbWordBytes[1]);
        cat.close();
    }

    private static Vector string2Vector(String lgs) {
        // Splits at every comma and keeps empty fields, so "a,,b" gives "a", "", "b" and an empty
        // string gives one empty element.
        Vector lgv = new Vector();
        int previous = 0;
        int current = 0;
        while (current != -1) {
            current = lgs.indexOf(",", previous);
            if (current != -1)
                lgv.addElement(lgs.substring(previous, current));
            else
                lgv.addElement(lgs.substring(previous));
            previous = current + 1;
        }
        return lgv;
    }

    public static String flat(String orig) {
        // Drops a leading lowercase "to ", lowercases A to Z by adding 32, and replaces each
        // listed code from 127 up with one plain lowercase letter; other characters stay. The
        // prefix check runs before lowercasing, so "to Run" becomes "run" but "To Run" becomes "to
        // run".
        if (orig.startsWith("to ")) {
            orig = orig.substring(3);
        }
        char[] text = orig.toCharArray();
        int length = text.length;
        for (int i = 0; i < length; i++) {
            if (text[i] < 91 && text[i] > 64)
                text[i] = (char) (text[i] + 32);
            else if (text[i] >= 127) {
                if (text[i] == 225 || text[i] == 224 || text[i] == 226 || text[i] == 228
                        || text[i] == 227 || text[i] == 229)
                    text[i] = 'a';
                else if (text[i] == 223)
                    text[i] = 'b';
                else if (text[i] == 231 || text[i] == 269)
                    text[i] = 'c';
                else if (text[i] == 271)
                    text[i] = 'd';
                else if (text[i] == 233 || text[i] == 232 || text[i] == 234 || text[i] == 235
                        || text[i] == 283)
                    text[i] = 'e';
                else if (text[i] == 237 || text[i] == 236 || text[i] == 238 || text[i] == 239)
                    text[i] = 'i';
                else if (text[i] == 241 || text[i] == 328)
                    text[i] = 'n';
                else if (text[i] == 243 || text[i] == 244 || text[i] == 246 || text[i] == 245
                        || text[i] == 248)
                    text[i] = 'o';
                else if (text[i] == 345)
                    text[i] = 'r';
                else if (text[i] == 353)
                    text[i] = 's';
                else if (text[i] == 250 || text[i] == 249 || text[i] == 251 || text[i] == 252
                        || text[i] == 367)
                    text[i] = 'u';
                else if (text[i] == 253 || text[i] == 255)
                    text[i] = 'y';
                else if (text[i] == 382)
                    text[i] = 'z';
            }
        }
        return new String(text);
    }

    private String[] getMenuTrans(String key) {
        // Entry 0 is the translated key and the rest are the language names from the column list
        // for the UI language, or from the "" list when that one is absent.
        String[] languages = {"", "fr", "nl", "de", "it", "cs"};
        String columnName = (String) columns.get(languages[uiLg]);
        if (columnName == null)
            columnName = (String) columns.get("");
        Vector column = string2Vector(columnName);
        String[] result = new String[column.getCount() + 1];
        result[0] = getTrans(key);
        for (int i = 0; i < column.getCount(); i++)
            result[i + 1] = (String) column.items[i];
        return result;
    }

    private String getTitle() {
        String[] languages = {"", "fr", "nl", "de", "it", "cs"};
        // Same fallback as getMenuTrans; null when neither key is present.
        String title = (String) titles.get(languages[uiLg]);
        if (title == null)
            title = (String) titles.get("");
        return title;
    }

    private String getTrans(String key) {
        // English or an unknown key gives the key itself.
        if (uiLg == 0)
            return key;
        if (key.equals("Word not found."))
            return (new String[]{"Word not found.", "Mot non trouvé", "Woord niet gevonden",
                    "Wort nicht gefunden.", "Parola non trovato.", "Slovo nenalezeno."})[uiLg];
        else if (key.equals("Translation not found."))
            return (new String[]{"Translation not found.", "Traduction non trouvée.",
                    "Vertaling niet gevonden.", "Übersetzung nicht gefunden.", "Traduzione non trovato.", "Překlad nenalezen."})[uiLg];
        else if (key.equals("From"))
            return (new String[]{"From", "De", "Van", "Von", "Da", "Z"})[uiLg];
        else if (key.equals("To"))
            return (new String[]{"To", "Vers", "Naar", "Nach", "A", "Do"})[uiLg];
        else if (key.equals("Language"))
            return (new String[]{"Language", "Langue", "Taal", "Sprache", "Lingua", "Jazyk"})[uiLg];
        else if (key.equals("English"))
            return (new String[]{"English", "Anglais", "Engels", "Englisch", "inglese", "Angličtina"})[uiLg];
        else if (key.equals("French"))
            return (new String[]{"French", "Français", "Frans", "Französisch", "francese", "Francouzština"})[uiLg];
        else if (key.equals("Spanish"))
            return (new String[]{"Spanish", "Espagnol", "Spaans", "Spanisch", "espagnol", "Španělština"})[uiLg];
        else if (key.equals("Dutch"))
            return (new String[]{"Dutch", "Néerlandais", "Nederlands", "Holländisch", "olandese", "Holandština"})[uiLg];
        else if (key.equals("German"))
            return (new String[]{"German", "Allemand", "Duits", "Deutsch", "tedesco", "Němčina"})[uiLg];
        else if (key.equals("Italian"))
            return (new String[]{"Italian", "Italien", "Italians", "Italienisch", "italiano", "Italština"})[uiLg];
        else if (key.equals("Czech"))
            return (new String[]{"Czech", "Tchèque", "Tsjechisch", "Tschechisch", "Cèco", "Čeština"})[uiLg];
        else if (key.equals("Unknown"))
            return (new String[]{"Unknown", "Inconnu", "Onbekend", "Unbekannt", "Sconosciuto", "Unknown"})[uiLg];
        else if (key.equals("Answer"))
            return (new String[]{"Answer", "Réponse", "Antwoord", "Antwort", "Risposta", "Odpověď"})[uiLg];
        else if (key.equals("Vocabulary"))
            return (new String[]{"Vocabulary", "Vocabulaire", "Vocabulaire", "Vokabular", "Vocabolario", "Slovník"})[uiLg];
        else if (key.equals("Cancel"))
            return (new String[]{"Cancel", "Annuler", "Annuleren", "Abbrechen", "Annulla", "Zrušit"})[uiLg];
        else if (key.equals("Open"))
            return (new String[]{"Open", "Ouvrir", "Openen", "Öffnen", "Apri", "Otevřít"})[uiLg];
        else if (key.equals("File"))
            return (new String[]{"File", "Fichier", "File", "Datei", "File", "Soubor"})[uiLg];
        else
            return key;
    }

    private void setFrom(int newFrom) {
        // Sets the source language and loads its sort index unless already loaded; it relies on
        // offsetSortedSection from loadHeaders and closes the catalog after reading.
        from = newFrom;
        if (lLg != null)
            lLg.setText(fromMenu[from + 1] + " - " + toMenu[to + 1]);
        if (from == 0) {
            fromIndexes = null;
            indexesLg = 0;
            return;
        }
        if (indexesLg == from)
            return;

        // cat may already be closed here, so a fresh handle is opened for the read.
        if (!cat.isOpen()) {
            cat = new Catalog(catName + EXT, Catalog.READ_ONLY);
        }
        indexesLg = from;
        cat.setRecordPos(offsetSortedSection + from - 1);
        fromIndexes = new byte[cat.getRecordSize()];
        cat.readBytes(fromIndexes, 0, fromIndexes.length);
        cat.close();
    }

    private void notFound(String match, int pos) {
        // Fills the neighbour lines around sorted position pos and sets lastPosPlus and lastPosMin
        // to the entries shown, skipping entries with no target value through findCompleteWord.
        // When match sorts before the entry at pos, that entry goes on the lower line and the one
        // before it on the upper; otherwise it goes on the upper line and the one after it on the
        // lower.
        lastPosPlus = pos;
        lastPosMin = pos;
        String record = readWord(getFilePos(pos));
        String comp;
        if (match.compareTo(flat(getValueIn(record, from))) < 0) { /* avant */
            if (getValueIn(record, to).equals(""))
                record = findCompleteWord(pos, true);
            lLower.setText("< " + getValueIn(record, from) + " - " + getValueIn(record, to));
            if (pos > 0) {
                comp = readWord(getFilePos(pos - 1));
                if (getValueIn(comp, to).equals(""))
                    comp = findCompleteWord(pos - 1, false);
                else
                    lastPosMin = pos - 1; //Comp is the first with a translation
                lUpper.setText("> " + getValueIn(comp, from) + " - " + getValueIn(comp, to));
            } else
                lUpper.setText("");
        } else {
            if (getValueIn(record, to).equals(""))
                record = findCompleteWord(pos, false);
            lUpper.setText("> " + getValueIn(record, from) + " - " + getValueIn(record, to));
            if (pos + 1 < getMaxWord()) {
                comp = readWord(getFilePos(pos + 1));
                if (getValueIn(comp, to).equals(""))
                    comp = findCompleteWord(pos + 1, true);
                else
                    lastPosPlus = pos + 1; //comp is the first with a translation
                lLower.setText("< " + getValueIn(comp, from) + " - " + getValueIn(comp, to));
            } else
                lLower.setText("");
        }
        cat.close();
    }

    private String findCompleteWord(int pos, boolean inc) {
        // Walks from pos toward the end when inc is true, else toward the start, until an entry
        // has a non-empty target value, and stores its position in lastPosPlus or lastPosMin. With
        // none left, the cursor ends at -1 or at the entry count, which the - and + handlers treat
        // as the limit, and the last entry read is returned.
        int beg = pos;
        String result = null;
        int maxNumRec = getMaxWord();
        while (pos >= 0 && pos < maxNumRec) {
            result = readWord(getFilePos(pos));
            if (!getValueIn(result, to).equals("")) {
                if (inc)
                    lastPosPlus = pos;
                else
                    lastPosMin = pos;
                return result;
            }
            if (inc)
                pos += 1;
            else
                pos -= 1;
        }
        if (inc)
            lastPosPlus = pos;
        else
            lastPosMin = pos;
        if (result == null)
            result = readWord(getFilePos(beg));
        return result;
    }

    private void savePrefs() {
        // Writes the settings to record 1 of the current catalog and the current name into record
        // 2 of the default catalog, which loadHeaders follows on the next start.
        if (!prefsChanged)
            return;
        int iFlat = flatUI ? 1 : 0;
        byte[] recSet = new byte[]{(byte) from, (byte) to, (byte) iFlat, (byte) uiLg};
        cat = new Catalog(catName + EXT, Catalog.READ_WRITE);
        cat.setRecordPos(1);
        cat.writeBytes(recSet, 0, recSet.length);
        cat.close();
        cat = new Catalog("VOCAB" + EXT, Catalog.READ_WRITE);
        cat.setRecordPos(2);
        byte[] name = catName.getBytes();
        // Zero-filled to the record's size, so nothing of a longer name stored before stays.
        byte[] data = new byte[Math.max(cat.getRecordSize(), name.length)];
        System.arraycopy(name, 0, data, 0, name.length);
        cat.writeBytes(data, 0, data.length);
        cat.close();

        prefsChanged = false;
    }

    private int decodeInt(byte b1, byte b2) {
        // Reads two bytes as an unsigned big-endian number; 0x01 and 0xF4 (stored as -12) give 256
        // + 244 = 500.
        return (b1 < 0 ? 256 + b1 : b1) << 8 | (b2 < 0 ? 256 + b2 : b2);
    }

    private int decodeInt3(byte b1, byte b2, byte b3) {
        // Same for three bytes; 0x00, 0xFA, 0x00 give 250 << 8 = 64000.
        return (b1 < 0 ? 256 + b1 : b1) << 16 | (b2 < 0 ? 256 + b2 : b2) << 8 | (b3 < 0 ? 256 + b3 : b3);
    }

    public static final void main(String args[]) {
        String[] params = new String[]{"/scale", "2", "/bpp", "8", "/color", "TaltaFenPDA"};
        // "/convert" passes the remaining arguments to the text converter and returns; any other
        // arguments replace the default applet parameters.
        if (args.length > 0) {
            if (args[0].equalsIgnoreCase("/convert")) {
                try {
                    String[] params2 = new String[args.length - 1];
                    for (int i = 1; i < args.length; i++)
                        params2[i - 1] = args[i];
                    taltafen.TaltaFenTxt2PDB.main(params2);
                } catch (Exception ex) {
                    Vm.debug("Error : " + ex.getMessage());
                }
                return;
            } else {
                params = args;
            }
        }
        try {
            Applet.main(params);
        } catch (Exception ex) {
            Vm.debug("Error : " + ex.getMessage());
        }
    }

    /**
     * Modal dialog that edits the owner's UI language and style flag directly through its fields.
     */
    static class PreferenceWindow extends Window {
        ComboBox cbLanguages;
        Check ckPalmStyle;
        Button okBtn;
        Button cancelBtn;
        private final TaltaFenPDA owner;

        public PreferenceWindow(TaltaFenPDA owner) {
            super("Preferences", (byte) 1);
            this.owner = owner;
            setRect(CENTER, CENTER, 100, 120);
            Label title = new Label(owner.getTrans("Language"));
            add(title);
            title.setRect(LEFT + 5, TOP + 5, PREFERRED, PREFERRED);
            String[] languages = new String[]{"English", "Français", "Nederlands", "Deutsch", "Italiano"};
            cbLanguages = new ComboBox(languages);
            add(cbLanguages);
            // The combo's index is used as uiLg, so its entries follow the same order.
            cbLanguages.select(owner.uiLg);
            cbLanguages.setRect(LEFT + 5, AFTER + 5, PREFERRED, PREFERRED);
            ckPalmStyle = new Check("Palm OS style");
            ckPalmStyle.setChecked(owner.flatUI);
            add(ckPalmStyle);
            ckPalmStyle.setRect(LEFT + 5, AFTER + 10, PREFERRED, PREFERRED);
            cancelBtn = new Button("Cancel");
            add(cancelBtn);
            cancelBtn.setRect(RIGHT - 50, BOTTOM - 5, PREFERRED, PREFERRED);
            okBtn = new Button("OK");
            add(okBtn);
            okBtn.setRect(SAME + 40, SAME, PREFERRED, PREFERRED);
        }

        public void onEvent(Event ev) {
            if ((ev.type == ControlEvent.PRESSED) && (ev.target == okBtn)) {
                int selectedItem = cbLanguages.getSelectedIndex();
                // getSelectedIndex gives -1 with nothing selected; then uiLg stays as it was but
                // prefsChanged is still set.
                if (selectedItem != owner.uiLg) {
                    owner.prefsChanged = true;
                    if (selectedItem >= 0)
                        owner.uiLg = selectedItem;
                    owner.refreshScreen();
                }

                boolean newStyle = ckPalmStyle.getChecked();
                // A style change is kept in memory and written at exit by onExit, and shows only
                // after a restart; otherwise savePrefs writes a language change now and does
                // nothing when nothing changed.
                if (newStyle != owner.flatUI) {
                    owner.prefsChanged = true;
                    owner.flatUI = newStyle;
                    unpop();
                    owner.popupModal(new MessageBox("Message", "Restart the application|to see the changes."));
                } else {
                    owner.savePrefs();
                    unpop();
                }
            }
            if ((ev.type == ControlEvent.PRESSED) && (ev.target == cancelBtn)) {
                unpop();
            }
        }
    }
}
