/*
 * Tests the song rules against a Robolectric activity: how StoragePraiseManager turns list.txt and
 * booklist.txt lines into SongItem fields, how FavoriteManager writes, encrypts, reads and removes
 * favourites lines, how SongPickerActivity turns search-result lines into rows, the NetUtils fuzzy
 * match, and the two list comparators. Tests that need input write it into the activity's files
 * directory with write, then read it back through the real managers. The each, fields and favs
 * helpers flatten every item into one delimited string, so a whole list is checked with a single
 * equality.
 */
package app.favorites;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;
import android.widget.*;

import app.ads.AesCipher;
import app.books.ItemNumComparator;
import app.books.TitleComparator;
import app.download.NetUtils;
import com.allero.hymnapps.R;
import com.allero.hymnapps.SongPickerActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.*;
import java.util.function.Function;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The rules the song jobs rest on: list.txt, booklist and favourites lines, search lines, the match, the sorts. */
@RunWith(RobolectricTestRunner.class)
public class SongRulesTest {

    /**
     * JUnit makes a new instance for each test method, so each test gets its own activity; its
     * files directory holds both the written inputs and the favourites file.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /**
     * Lines are joined with "\n" and no trailing newline, and any existing file is overwritten.
     * Parent folders are created so names like "hymns/booklist.txt" work.
     */
    private File write(String name, String... lines) throws Exception {
        var f = new File(activity.getFilesDir(), name);
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), String.join("\n", lines).getBytes("UTF-8"));
        return f;
    }

    /**
     * Every element is cast to SongItem, so a list holding anything else throws
     * ClassCastException. Taking List<?> lets it accept adapter rows and bookList alike.
     */
    private static List<String> each(List<?> items, Function<SongItem, String> f) {
        List<String> out = new ArrayList<>();
        for (Object o : items) out.add(f.apply((SongItem) o));
        return out;
    }

    private static List<String> fields(List<?> items) {
        // String.join writes a null field as the text "null", which is why the expected rows
        // contain "null" for absent paths. Rating is appended through string concatenation.
        return each(items, s -> String.join("|", s.category, s.title, s.htmlPath, s.audioPath, s.pdfPath, s.page, "" + s.rating));
    }

    private List<SongItem> readList(File list, String extra) {
        var pm = new StoragePraiseManager(activity);
        pm.setMp3Url("http://m/");
        pm.setMidiUrl("http://m");
        pm.setPdfUrl("http://p/");
        var book = item(null, "Book", list.getAbsolutePath(), extra);
        book.label = "b";
        return pm.readPraiseItems(book);
    }

    @Test
    public void listTxtLines() throws Exception {
        // The "utf8" line, the "# comment" line and the line "lonely", which has no "~", give no
        // item. A standalone "@repeatMusic=2" sets the rating of the line after it (7 gets 2 while
        // 6 keeps 1); the final "@repeatMusic=3" has no line after it.
        var list = write("list.txt", "utf8", "# comment", "1~One~1.pdf~1.jpg", "2~Two~http://h/s p.pdf",
                "3~Three~3.png", "4~Four~my song (live).mp3", "5~Five~5.MID~@repeatMusic=4",
                "6~Six~http://cdn/a b.mp3~6.pdf", "@repeatMusic=2", "7~Seven~http://cdn/7.mid", "lonely", "@repeatMusic=3");
        assertEquals(Arrays.asList(
                "1|One|b/data/1.html|null|http://p/pdfs/1.pdf|1.jpg|1",
                "2|Two|b/data/2.html|null|http://h/s%20p.pdf|null|1",
                "3|Three|b/data/3.html|null|null|3.png|1",
                "4|Four|b/data/4.html|http://m/mp3/my%20song%20%28live%29.mp3|null|null|1",
                "5|Five|b/data/5.html|http://m/midi/5.MID|null|null|4",
                "6|Six|b/data/6.html|http://cdn/a%20b.mp3|http://p/pdfs/6.pdf|null|1",
                "7|Seven|b/data/7.html|http://cdn/7.mid|null|null|2"), fields(readList(list, "html")));
        // The id's suffix follows the book's extra: "html" gives .html, "xml" gives .xml, and
        // "txt" gives no extension.
        assertEquals(Arrays.asList("b/data/1.html", "b/data/1.xml", "b/data/1"), Arrays.asList(readList(list, "html").get(0).id,
                readList(list, "xml").get(0).id, readList(list, "txt").get(0).id));
        // A missing list file gives null, not an empty list.
        assertNull(readList(new File(activity.getFilesDir(), "missing.txt"), "html"));
    }

    @Test
    public void booklistLines() throws Exception {
        // Before any hymns/booklist.txt exists in the files directory, loadBookList gives these
        // three books.
        var assets = new StoragePraiseManager(activity);
        assets.loadBookList();
        assertEquals(Arrays.asList("hymns/list.txt", "anthems/list.txt", "evening/list.txt"), each(assets.bookList, b -> b.id));

        // The "Short~html" line has only two fields and yields no book. In the expected rows, the
        // fourth field "pdfsheet" becomes author, while sheetUrl= and zipUrl= values go to query
        // with author falling back to the title. A bare folder such as "beta" gets "/list.txt"
        // appended as index, and label is the folder name ("alpha" from
        // books/hymns/alpha/list.txt).
        write("hymns/booklist.txt", "# comment", "url=http://x/", "Alpha~html~books/hymns/alpha/list.txt~pdfsheet",
                "Beta~xml~beta~sheetUrl=http://s/b.zip", "Gamma~folder~gamma~zipUrl=http://z/g.zip", "Short~html");
        // A fresh manager reads the written file, and its list holds only the written books, not
        // the three defaults.
        var files = new StoragePraiseManager(activity);
        files.loadBookList();
        assertEquals(Arrays.asList("Alpha|Alpha|html|pdfsheet|alpha|books/hymns/alpha/list.txt|null",
                "Beta|Beta|xml|Beta|beta|beta/list.txt|http://s/b.zip",
                "Gamma|Gamma|folder|Gamma|gamma|gamma/list.txt|http://z/g.zip"),
                each(files.bookList, b -> String.join("|", b.title, b.bookName, b.extra, b.author, b.label, b.index, b.query)));
    }

    private FavoriteManager favorites() {
        final AesCipher cipher = new AesCipher("FAVORITES_CIPHER_KEY"); // as SongPickerActivity.loadFavorites
        var fm = new FavoriteManager(activity, activity.getString(R.string.favorites), new FavoriteManager.Cipher() {
            // The value is trimmed before encryption, so stored favourites lose surrounding
            // whitespace.
            public String encrypt(String v) { return cipher.encrypt(v.trim().getBytes()); }
            public String decrypt(String v) { return cipher.decrypt(v); }
        });
        // Each call loads the favourites file as it is on disk at that moment, which is how the
        // test checks what earlier saves left behind.
        fm.loadFavorites();
        return fm;
    }

    private static SongItem item(String category, String title, String id, String extra) {
        var s = new SongItem();
        s.category = category;
        s.title = title;
        s.id = id;
        s.extra = extra;
        return s;
    }

    /** Each item in the favourites line order. */
    private static List<String> favs(List<?> items) {
        // An absent field reads back as null and shows here as "null", even where the stored line
        // simply stops early.
        return each(items, s -> String.join("~", s.category, s.author, s.title, s.id, s.extra, s.htmlPath, s.audioPath, s.pdfPath, s.bookName));
    }

    @Test
    public void favouritesLinesThroughASaveAndALoad() throws Exception {
        // Item a fills all nine favourites fields; b leaves author null, so it is written as an
        // empty field.
        SongItem a = item("1", "A", "hymns/data/1.html", "html"), b = item("2", "B", "x", "txt");
        a.author = "Hymns";
        a.htmlPath = a.id;
        a.audioPath = "http://m/1.mp3";
        a.pdfPath = "http://p/1.pdf";
        a.bookName = "Hymns of Praise";
        b.htmlPath = "ab"; // this path and book name are too short to keep
        b.audioPath = "c.mid";
        b.bookName = "Z";
        var fm = favorites();
        assertEquals(0, fm.getFavorites().size());
        fm.addFavorite(a);
        fm.addFavorite(b);

        var file = new File(activity.getFilesDir(), "favorites");
        List<String> lines = Files.readAllLines(file.toPath());
        var cipher = new AesCipher("FAVORITES_CIPHER_KEY");
        var lineA = "1~Hymns~A~hymns/data/1.html~html~hymns/data/1.html~http://m/1.mp3~http://p/1.pdf~Hymns of Praise";
        // No "~" in the stored text shows that each favourite is written as one encrypted line.
        assertFalse(lines.get(0), lines.get(0).contains("~"));
        // With its too-short html path and book name dropped, b's line has six fields, and c.mid
        // takes the sixth slot.
        assertEquals(Arrays.asList(lineA, "2~~B~x~txt~c.mid"), Arrays.asList(cipher.decrypt(lines.get(0)), cipher.decrypt(lines.get(1))));
        // On reading, b's sixth field c.mid becomes audioPath, while htmlPath, pdfPath and
        // bookName come back null.
        assertEquals(Arrays.asList(lineA, "2~~B~x~txt~null~c.mid~null~null"), favs(favorites().getFavorites()));

        // This manager was loaded after both adds, so it holds both favourites when the removals
        // run.
        var again = favorites();
        again.removeFavorite(item("2", "B", "x", "other")); // matched by category, id and title
        assertEquals(1, favorites().getFavorites().size());
        again.removeFavorite(item("1", "A", "hymns/data/1.html", ""));
        // Removing the last favourite leaves a file with a single space, which loads as zero
        // favourites.
        assertEquals(" ", new String(Files.readAllBytes(file.toPath())));
        assertEquals(0, favorites().getFavorites().size());

        write("favorites", "3~au~C~id3~xml~x.pdf"); // a plain line is read as it is
        // Here the sixth field x.pdf is read as pdfPath, whereas c.mid was read as audioPath.
        assertEquals(Collections.singletonList("3~au~C~id3~xml~null~null~x.pdf~null"), favs(favorites().getFavorites()));
    }

    @Test
    public void searchResultLinesWithSixToNineFields() {
        // The field order is id, title, category, extra, index, author, html path, audio path,
        // rating. "i~short" has too few fields and gives no row, and the rating "many" is not a
        // number, so that row keeps rating 1.
        ArrayList<String> lines = new ArrayList<>(Arrays.asList("i6~Six~c6~x6~n6~a6", "i7~Seven~c7~html~n7~a7~h7.html",
                "i8~Eight~c8~html~n8~a8~h8.html~http://m/8.mp3", "i9~Nine~c9~html~n9~a9~h9.html~http://m/9.mp3~3",
                "iX~Bad~cX~html~nX~aX~hX.html~http://m/X.mp3~many", "i~short"));
        // The lines go to the picker in the "SearchResult" extra; the rows are then read back from
        // its songList adapter.
        var p = Robolectric.buildActivity(SongPickerActivity.class,
                new Intent(activity, SongPickerActivity.class).putStringArrayListExtra("SearchResult", lines)).setup().get();
        var rows = ((ListView) p.findViewById(R.id.songList)).getAdapter();
        List<SongItem> songs = new ArrayList<>();
        for (int i = 0; i < rows.getCount(); i++) songs.add((SongItem) rows.getItem(i));
        assertEquals(Arrays.asList("c6|Six|null|null|null|null|1", "c7|Seven|h7.html|null|null|null|1",
                "c8|Eight|h8.html|http://m/8.mp3|null|null|1", "c9|Nine|h9.html|http://m/9.mp3|null|null|3",
                "cX|Bad|hX.html|http://m/X.mp3|null|null|1"), fields(songs));
        var six = songs.get(0);
        // The six-field line maps its fields to id, extra, index and author, and the nine-field
        // row keeps its own id.
        assertEquals(Arrays.asList("i6", "x6", "n6", "a6", "i9"), Arrays.asList(six.id, six.extra, six.index, six.author, songs.get(3).id));
    }

    @Test
    public void fuzzyMatch() {
        // Case, spaces and punctuation are ignored: "pacman" finds "Pac-Man" and "its well my
        // soul" finds "It's Well, My Soul".
        assertTrue(NetUtils.fuzzyMatch("3 - The Quiet Harbor", "QUIET"));
        assertTrue(NetUtils.fuzzyMatch("1 - Pac-Man", "pacman"));
        assertTrue(NetUtils.fuzzyMatch("It's Well, My Soul", "its well my soul"));
        // The query here is longer than the text and still matches.
        assertTrue(NetUtils.fuzzyMatch("grace", "amazing grace!"));
        assertFalse(NetUtils.fuzzyMatch("3 - The Quiet Harbor", "storm"));
        // A one-letter pair never matches, even when equal.
        assertFalse(NetUtils.fuzzyMatch("a", "a"));
        assertFalse(NetUtils.fuzzyMatch("abc", "-x"));
        var xmlSong = item(null, "Morning Light", "songs/Morning Light.xml", "xml"); // no body tag
        // searchBody finds the phrase in this xml song file; the third argument is null here.
        assertTrue(new StoragePraiseManager(activity).searchBody(xmlSong, "every shadow", null));
    }

    /**
     * Arguments alternate category and title. The items are sorted by category through the
     * comparator, and only titles are returned, so the output shows the order.
     */
    private static List<String> sorted(Comparator<Object> order, String... categoryTitle) {
        List<SongItem> items = new ArrayList<>();
        for (int i = 0; i < categoryTitle.length; i += 2) items.add(item(categoryTitle[i], categoryTitle[i + 1], "", ""));
        items.sort(order);
        return each(items, s -> s.title);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void sortOrders() {
        // Text order puts a10 (z) before a9 (y) before b1 (x).
        assertEquals(Arrays.asList("z", "y", "x"), sorted(new ItemNumComparator(), "b1", "x", "a9", "y", "a10", "z"));
        assertEquals(Arrays.asList("p", "q"), sorted(new ItemNumComparator(), "9a", "q", "10", "p")); // "10" < "9a" as text
        // Pure numbers compare as numbers and come before the rest: 9 (c), then 10 (b), then 1x
        // (a).
        assertEquals(Arrays.asList("c", "b", "a"), sorted(new ItemNumComparator(), "9", "c", "1x", "a", "10", "b")); // numbers first
        // The input order beta, alpha, Alpha sorts to Alpha, alpha, beta.
        assertEquals(Arrays.asList("Alpha", "alpha", "beta"), sorted(new TitleComparator(), "1", "beta", "2", "alpha", "3", "Alpha"));
    }
}
