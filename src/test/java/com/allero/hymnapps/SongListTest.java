/*
 * Drives the song list screen and the song viewer under Robolectric. Books come from
 * BookListAdapter or from hand-built SongItem lists, audio comes from a local HTTP server, and
 * purchases are staged through BillingClient. Lists and dialogs appear from worker threads, so
 * picker() and alert() wait through until(), which polls the main looper between checks. Started
 * intents are read from the shadow activity: opened() checks that a viewer was started and returns
 * its SongBook extra, and viewer() or openRow() builds the viewer from that intent. reset() clears
 * billing and WpUtil flags around every test, and server() points PrimaryBaseUrl at the local
 * server.
 */
package com.allero.hymnapps;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.graphics.Rect;
import android.os.*;
import android.preference.PreferenceManager;
import android.view.*;
import android.webkit.WebView;
import android.widget.*;

import app.ads.WpUtil;
import app.books.BookListAdapter;
import app.favorites.SongItem;
import app.indexing.AppIndexApi;
import com.android.billingclient.api.BillingClient;
import com.getkeepsafe.taptargetview.TapTargetView;
import com.sun.net.httpserver.HttpServer;
import indexing.AppIndexApiImpl;
import thing.BaseThingBuilder;

import java.io.*;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.time.Duration;
import java.util.*;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.*;

/** The song list (SongPickerActivity) and the song viewer, started as the main screen starts them. */
@RunWith(RobolectricTestRunner.class)
public class SongListTest {

    private final Context ctx = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ctx);
    /**
     * The titles of the Hymns of Praise book in list order, reused by the list, tour and
     * favourites tests.
     */
    private static final List<String> HYMNS = Arrays.asList("Morning Has Come Again", "Lamp Unto My Way",
            "The Quiet Harbor", "Gather at the Table", "Evening Bells of Grace");

    @Before
    @After
    public void reset() { // static state other classes may share
        BillingClient.reset();
        WpUtil.adsDisabled = WpUtil.hasAdsSubscription = WpUtil.hasPendingPurchase = WpUtil.isAmazonApp = false;
    }

    /** Runs what the app's worker threads post to the main looper until cond holds. */
    private static void until(BooleanSupplier cond) {
        // Up to 150 rounds: run what is due, test cond, then wait up to 100 ms for posts from
        // other threads, so the wait gives up after about 15 seconds.
        for (int i = 0; i < 150; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (cond.getAsBoolean()) return;
            ((ShadowPausedLooper) shadowOf(Looper.getMainLooper())).poll(100);
        }
        fail("timed out");
    }

    private static void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** The intent the main screen sends for its book row with this title. */
    private Intent bookIntent(String title) {
        // A fresh adapter holds the same book rows the main screen lists, and they are matched by
        // exact title.
        BookListAdapter books = new BookListAdapter(ctx);
        for (int i = 0; i < books.getCount(); i++) {
            var book = (SongItem) books.getItem(i);
            // The book travels as the "praiseitem" extra, as the main screen sends it.
            if (title.equals(book.title)) return new Intent(ctx, SongPickerActivity.class).putExtra("praiseitem", book);
        }
        throw new AssertionError("no book " + title);
    }

    private static SongPickerActivity picker(Intent intent) {
        var p = Robolectric.buildActivity(SongPickerActivity.class, intent).setup().get();
        // The list fills asynchronously, so the picker counts as ready only once its adapter is
        // set.
        until(() -> list(p).getAdapter() != null);
        return p;
    }

    private SongPickerActivity open(String book) {
        return picker(bookIntent(book));
    }

    private SongPickerActivity given(SongItem... songs) {
        // Passes the songs as the "songList" extra instead of a book, as a search result would
        // arrive.
        return picker(new Intent(ctx, SongPickerActivity.class).putExtra("songList", new ArrayList<>(Arrays.asList(songs))));
    }

    /**
     * Builds a .txt song under evening/; category serves as the song number when sorting by
     * number.
     */
    private static SongItem song(String category, String title) {
        var s = new SongItem();
        s.category = category;
        s.title = title;
        s.id = "evening/" + title + ".txt";
        s.extra = "txt";
        return s;
    }

    private static ListView list(Activity p) {
        return p.findViewById(R.id.songList);
    }

    private static String text(Object root, int id) {
        // root may be an activity or a row view, so the lookup starts from whichever was given.
        var v = root instanceof Activity ? ((Activity) root).findViewById(id) : ((View) root).findViewById(id);
        return ((TextView) v).getText().toString();
    }

    private static List<String> titles(Activity p) {
        var lv = list(p);
        List<String> out = new ArrayList<>();
        // getView with a null convertView builds a fresh row for each position, so every title is
        // read from its own view.
        for (int i = 0; i < lv.getAdapter().getCount(); i++) out.add(text(lv.getAdapter().getView(i, null, lv), R.id.songRowTitle));
        return out;
    }

    private static SongItem opened(Activity from) {
        // Consumes the next started intent, so calling it twice checks two separate launches.
        var next = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing was opened", next);
        assertEquals(SongViewerActivity.class.getName(), next.getComponent().getClassName());
        return (SongItem) next.getSerializableExtra("SongBook");
    }

    private static SongViewerActivity viewer(Intent intent) {
        return Robolectric.buildActivity(SongViewerActivity.class, intent).setup().get();
    }

    private static SongViewerActivity openRow(Activity p, int pos) {
        // The row view is null; pos serves as both the position and the id.
        list(p).performItemClick(null, pos, pos);
        return viewer(shadowOf(p).getNextStartedActivity());
    }

    private static String url(Activity viewer) {
        return shadowOf((WebView) viewer.findViewById(R.id.songWeb)).getLastLoadedUrl();
    }

    private static void search(Activity p, String text) {
        ((TextView) p.findViewById(R.id.searchInput)).setText(text);
        p.findViewById(R.id.searchButton).performClick();
    }

    /** The latest dialog once it is shown and is not the progress dialog. */
    private static AlertDialog alert() {
        // ProgressDialog is a subclass of AlertDialog, so it must be excluded by name, and only a
        // showing dialog counts.
        until(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && !(ShadowDialog.getLatestDialog() instanceof ProgressDialog) && ShadowDialog.getLatestDialog().isShowing());
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static String message(AlertDialog d) {
        return shadowOf(d).getMessage().toString();
    }

    private static void press(AlertDialog d, int button) {
        d.getButton(button).performClick();
        // Runs what the click posted so the dialog's outcome is visible to the next assert.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void bookListComesFromListTxtXmlSongsAFolderOrTheIntent() {
        // Set before opening so each song's audioPath is built from this base, as the two expected
        // URLs show.
        prefs.edit().putString("PrimaryBaseUrl", "http://127.0.0.1:9/base/").commit();
        var hymns = open("Hymns of Praise");
        assertEquals(HYMNS, titles(hymns));
        // The screen title carries a leading space and the ♫ sign before the book name.
        assertEquals(" ♫ Hymns of Praise", text(hymns, R.id.titleText));
        var rows = list(hymns).getAdapter();
        // Row 0 expects mp3/1.mp3 and row 1 midi/2.mid, so each song's folder and extension follow
        // its own audio type.
        assertEquals(Arrays.asList("http://127.0.0.1:9/base/mp3/1.mp3", "http://127.0.0.1:9/base/midi/2.mid"),
                Arrays.asList(((SongItem) rows.getItem(0)).audioPath, ((SongItem) rows.getItem(1)).audioPath));
        assertEquals(Arrays.asList("Morning Light", "River of Peace", "Walk With Me"), titles(open("Contemporary Songs")));
        assertEquals(Arrays.asList("Lantern Song", "Night Prayer", "Stars Above"), titles(open("Evening Songs")));

        var two = given(song("1", "Stars Above"), song("2", "Night Prayer"));
        assertEquals(Arrays.asList("Stars Above", "Night Prayer"), titles(two));
        assertEquals("♫ Found 2 songs", text(two, R.id.titleText));
        // With two songs the list stays open; with exactly one, the viewer is started at once.
        assertNull(shadowOf(two).getNextStartedActivity());
        assertEquals("Lantern Song", opened(given(song("1", "Lantern Song"))).title); // one song opens at once
    }

    @Test
    public void mainScreenSearchTakesTheAudioHostFromTheSettings() {
        var main = Robolectric.buildActivity(WorshipandPraisesActivity.class).setup().get();
        // Set after the main screen was created, so the search has to read the setting when it
        // runs, not at creation.
        prefs.edit().putString("PrimaryBaseUrl", "http://127.0.0.1:9/base/").commit(); // as a config fetch sets it
        ((TextView) main.findViewById(R.id.searchText)).setText("morning");
        main.findViewById(R.id.searchButton).performClick();
        var rows = list(picker(shadowOf(main).getNextStartedActivity())).getAdapter();
        assertEquals("http://127.0.0.1:9/base/mp3/1.mp3", ((SongItem) rows.getItem(0)).audioPath);
    }

    @Test
    public void searchOpensTheChooserTheSongOrSaysWhyNot() {
        var p = open("Hymns of Praise");
        search(p, "la");
        // Two characters are too short: a toast appears and no dialog opens.
        assertEquals(ctx.getString(R.string.searchTooShortMessage), ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());

        search(p, "zzz");
        assertEquals(ctx.getString(R.string.noResultsMessage), message(alert()));
        // Dismissed so the next alert() call waits for a new dialog instead of returning this one.
        alert().dismiss();

        search(p, "lamp");
        // A single match starts the viewer asynchronously, so this waits for the intent to appear.
        until(() -> shadowOf(p).peekNextStartedActivity() != null);
        assertEquals("Lamp Unto My Way", opened(p).title);

        search(p, "the");
        var chooser = alert();
        assertEquals("Found 2 matches", shadowOf(chooser).getTitle().toString());
        assertEquals(Arrays.asList("The Quiet Harbor", "Gather at the Table"), Arrays.asList(shadowOf(chooser).getItems()));
        // Item 1 is the second match, Gather at the Table.
        shadowOf(chooser).clickOnItem(1);
        assertEquals("Gather at the Table", opened(p).title);

        var stars = song("1", "Stars Above");
        // A song with audio and no html path must still open the viewer, carrying the audio path.
        stars.audioPath = "http://m/1.mp3"; // and no html path
        var g = given(stars, song("2", "Night Prayer"));
        search(g, "stars");
        until(() -> shadowOf(g).peekNextStartedActivity() != null);
        assertEquals("http://m/1.mp3", opened(g).audioPath);
    }

    @Test
    public void autocompletePickOpensTheSong() {
        var p = open("Hymns of Praise");
        AutoCompleteTextView input = p.findViewById(R.id.searchInput);
        input.setText("Gat");
        // The dropdown filters asynchronously, so this waits until one suggestion is left.
        until(() -> input.getAdapter().getCount() == 1); // filtered as typed
        input.showDropDown(); // as the framework does after filtering when the window shows
        var dropdown = (ListView) shadowOf((Application) ctx).getLatestPopupWindow().getContentView();
        // Picking the only suggestion opens the song just as a search would.
        dropdown.performItemClick(dropdown.getAdapter().getView(0, null, dropdown), 0, 0);
        assertEquals("Gather at the Table", opened(p).title);
    }

    @Test
    public void sortByTitleAndByNumberReordersTheRowsItOpens() {
        // Numbers 10, 9 and 2 sort numerically to Bread, Abide, Cedar; a string sort would give
        // 10, 2, 9, which is Cedar, Bread, Abide, so the second assert shows a numeric comparison.
        var p = given(song("10", "Cedar"), song("9", "Abide"), song("2", "Bread"));
        p.findViewById(R.id.sortAlphaButton).performClick();
        assertEquals(Arrays.asList("Abide", "Bread", "Cedar"), titles(p));
        p.findViewById(R.id.sortNumButton).performClick();
        assertEquals(Arrays.asList("Bread", "Abide", "Cedar"), titles(p));
        // Row 0 after the sort opens Bread, so clicks follow the order on screen.
        list(p).performItemClick(null, 0, 0);
        assertEquals("Bread", opened(p).title);
    }

    @Test
    public void tourButtonOpensTheTourOfTheBook() {
        var p = open("Hymns of Praise");
        p.findViewById(R.id.tourButton).performClick();
        var popup = shadowOf((Application) ctx).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        assertEquals("Hymns of Praise", text(popup.getContentView(), R.id.tourTitle));
        // The tour popup lists every song title, one per line, in book order.
        assertEquals(String.join("\n", HYMNS), text(popup.getContentView(), R.id.tourSongs));
    }

    private static TapTargetView tip(Activity p) {
        // Tips are added as children of the window's decor view, so a scan of its children finds
        // the current one.
        ViewGroup decor = (ViewGroup) p.getWindow().getDecorView();
        for (int i = 0; i < decor.getChildCount(); i++)
            if (decor.getChildAt(i) instanceof TapTargetView) return (TapTargetView) decor.getChildAt(i);
        return null;
    }

    @Test
    public void firstRunTipsAreStoredAsDoneWhenTheSequenceFinishes() throws Exception {
        WpUtil.hasAdsSubscription = WpUtil.hasPendingPurchase = true; // what showTutorialIfNeeded asks for
        var p = open("Hymns of Praise");
        until(() -> tip(p) != null);
        // targetBounds is private, so reflection reads it to tap the middle of the highlighted
        // button.
        java.lang.reflect.Field target = TapTargetView.class.getDeclaredField("targetBounds");
        target.setAccessible(true);
        int shown = 0;
        // Taps tips until none is left; the cap of five stops the loop if the sequence never ends.
        for (TapTargetView tv; (tv = tip(p)) != null && shown < 5; shown++) {
            // The done flag must still be false while any tip is showing.
            assertFalse(prefs.getBoolean("SongPickerActivity-tutorial", false));
            // Two seconds pass before and after each tap so the tip's posted work runs.
            idle(2);
            var r = (Rect) target.get(tv); // the user taps the highlighted button
            long t = SystemClock.uptimeMillis();
            tv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, r.centerX(), r.centerY(), 0));
            tv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, r.centerX(), r.centerY(), 0));
            idle(2);
        }
        assertEquals(2, shown); // download music and tour
        assertTrue(prefs.getBoolean("SongPickerActivity-tutorial", false));
    }

    @Test
    public void appIndexingOnStartIndexesTheBookOrTheDefaultTitle() {
        // The cast reaches the indexed list that records every index call.
        var index = (AppIndexApiImpl) AppIndexApi.getInstance(ctx);
        open("Hymns of Praise");
        given(song("1", "A"), song("2", "B"));
        // The second-to-last entry comes from the book screen and the last from the given list,
        // which has no book and so falls back to the default title.
        var book = (BaseThingBuilder.Built) index.indexed.get(index.indexed.size() - 2);
        assertEquals(Arrays.asList("Hymns of Praise", ctx.getString(R.string.appIndexHost), ctx.getString(R.string.appIndexUrl)),
                Arrays.asList(book.name, book.host, book.url));
        assertEquals(ctx.getString(R.string.defaultIndexTitle), ((BaseThingBuilder.Built) index.indexed.get(index.indexed.size() - 1)).name);
    }

    @Test
    public void viewerShowsHtmlXmlAndTxtSongs() {
        var html = openRow(open("Hymns of Praise"), 0);
        assertEquals(View.VISIBLE, html.findViewById(R.id.songWeb).getVisibility());
        assertEquals("file:///android_asset/hymns/data/1.html", url(html));
        assertEquals("Morning Has Come Again", html.getTitle().toString());
        // Neither the book nor the row passes a song list here, so there is nothing to step back
        // to.
        assertEquals(View.GONE, html.findViewById(R.id.previousButton).getVisibility()); // no "SongList" passed

        var xml = openRow(open("Contemporary Songs"), 0);
        var body = text(xml, R.id.songText);
        assertEquals(View.GONE, xml.findViewById(R.id.songWeb).getVisibility());
        // The XML song must appear as plain text, with its title first and no markup left.
        assertTrue(body, body.startsWith("Morning Light") && body.contains("Morning light is breaking through,") && !body.contains("<"));

        var txt = openRow(open("Evening Songs"), 0);
        assertTrue(text(txt, R.id.songText).startsWith("Lantern Song\n\nLight the lantern, close the door,\n"));
    }

    @Test
    public void previousAndNextMoveThroughTheSongList() {
        var first = song("1", "Morning Has Come Again");
        first.id = "hymns/data/1.html";
        first.extra = "html";
        // Passing "song" with the book makes the picker start the viewer for that song directly.
        var p = picker(bookIntent("Hymns of Praise").putExtra("song", first));
        var v = viewer(shadowOf(p).getNextStartedActivity());
        v.findViewById(R.id.nextButton).performClick();
        assertEquals("Lamp Unto My Way", v.getTitle().toString());
        assertEquals("file:///android_asset/hymns/data/2.html", url(v));
        v.findViewById(R.id.previousButton).performClick();
        // From song 2 the first press reaches song 1, and the second finds no earlier song, so the
        // title stays on song 1.
        v.findViewById(R.id.previousButton).performClick();
        assertEquals("Morning Has Come Again", v.getTitle().toString());
    }

    @Test
    public void favouriteAddsThenRemovesAndTheFavouritesListReloads() {
        var v = openRow(open("Hymns of Praise"), 0);
        v.findViewById(R.id.favoriteButton).performClick();
        // The viewer reports the change through its result intent instead of saving it itself.
        assertEquals("add", shadowOf(v).getResultIntent().getAction());

        var favs = open("Favorites");
        assertEquals(HYMNS.subList(0, 1), titles(favs));
        list(favs).performItemClick(null, 0, 0);
        var toViewer = shadowOf(favs).getNextStartedActivity();
        var again = viewer(toViewer);
        assertEquals("file:///android_asset/hymns/data/1.html", url(again));
        again.findViewById(R.id.favoriteButton).performClick();
        var result = shadowOf(again).getResultIntent();
        assertEquals("remove", result.getAction());
        var before = list(favs).getAdapter();
        // Delivering the viewer's result makes the favourites screen rebuild its list, seen as a
        // new adapter.
        shadowOf(favs).receiveResult(toViewer, Activity.RESULT_OK, result);
        until(() -> list(favs).getAdapter() != before);
        assertEquals(Collections.emptyList(), titles(favs));
    }

    @Test
    public void playPlaysNothingBeforeDownloadThenAsOftenAsTheRating() throws Exception {
        Set<Long> rounds = new HashSet<>(); // the times playback passed its middle
        // Every track lasts 1000 ms and logs its uptime at the 500 ms mark, so each completed play
        // adds one distinct time.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> {
            ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(1000, 0);
            info.scheduleEventAtOffset(500, (mp, sh) -> rounds.add(SystemClock.uptimeMillis()));
            return info;
        });
        // Row 4 is Evening Bells of Grace, which asks for its music to play three times.
        var v = openRow(open("Hymns of Praise"), 4); // @repeatMusic=3
        v.findViewById(R.id.playButton).performClick();
        idle(10);
        // Without the downloaded file nothing plays at all.
        assertEquals(0, rounds.size());

        var music = new File(ctx.getFilesDir(), "music"); // where Download music saves without external storage
        music.mkdirs();
        // Three bytes are enough because the media info provider above sets the duration, not the
        // file.
        Files.write(new File(music, "5.mp3").toPath(), new byte[] {1, 2, 3});
        v.findViewById(R.id.playButton).performClick();
        idle(10);
        // One play per repeat: three plays log three midpoints.
        assertEquals(3, rounds.size());
    }

    /** Serves "audio of <path>" on 127.0.0.1, with PrimaryBaseUrl pointing at it. */
    private HttpServer server(List<String> requests) throws Exception {
        // Port 0 lets the system pick a free port, read back below.
        var server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            // Each request path is recorded and echoed in the body, so every saved file shows
            // which URL filled it.
            var path = ex.getRequestURI().getPath();
            requests.add(path);
            byte[] body = ("audio of " + path).getBytes();
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        server.start();
        // No trailing slash; request paths such as /mp3/1.mp3 supply their own.
        prefs.edit().putString("PrimaryBaseUrl", "http://127.0.0.1:" + server.getAddress().getPort()).commit();
        return server;
    }

    @Test
    public void downloadMusicWithoutALicenceOnlyOffersThePurchase() throws Exception {
        // Synchronized because the server records requests on its own thread while the test reads
        // the list.
        var requests = Collections.synchronizedList(new ArrayList<String>());
        var server = server(requests);
        try {
            var p = open("Hymns of Praise");
            p.findViewById(R.id.downloadMusicButton).performClick();
            var prompt = alert();
            assertEquals(ctx.getString(R.string.musicLicensePrompt), message(prompt));
            press(prompt, DialogInterface.BUTTON_POSITIVE); // the store's purchase flow ends unpaid
            idle(5);
            assertFalse(prefs.getBoolean("validMusicLicense", false));
            // An unpaid purchase must not start any download.
            assertEquals(Collections.emptyList(), requests);
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void downloadMusicWithALicenceFetchesEverySongsAudio() throws Exception {
        BillingClient.setOwned("inapp", ctx.getString(R.string.skuMusicLicense));
        var requests = Collections.synchronizedList(new ArrayList<String>());
        var server = server(requests);
        try {
            var p = open("Hymns of Praise");
            // The licence is confirmed asynchronously after launch, and the button acts on it only
            // once it is saved.
            until(() -> prefs.getBoolean("validMusicLicense", false));
            p.findViewById(R.id.downloadMusicButton).performClick();
            var prompt = alert();
            assertEquals(ctx.getString(R.string.downloadMusicPrompt), message(prompt));
            press(prompt, DialogInterface.BUTTON_POSITIVE);
            // The finished-download toast marks the end of every request.
            until(() -> ctx.getString(R.string.musicDownloadedMessage).equals(ShadowToast.getTextOfLatestToast()));
            // Four requests for songs 1, 2, 4 and 5, each in its own folder; no request is made
            // for the third song.
            assertEquals(Arrays.asList("/mp3/1.mp3", "/midi/2.mid", "/mp3/4.mp3", "/mp3/5.mp3"), requests);
            var music = new File(ctx.getFilesDir(), "music");
            assertEquals("audio of /midi/2.mid", new String(Files.readAllBytes(new File(music, "2.mid").toPath())));
            // Exactly one file per request, named after the last part of its path.
            assertEquals(4, music.list().length);
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void downloadMusicForSongsWithoutAudioSaysThereIsNone() {
        BillingClient.setOwned("inapp", ctx.getString(R.string.skuMusicLicense));
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // so the button shows for any list
        var p = given(song("1", "Stars Above"), song("2", "Night Prayer"));
        until(() -> prefs.getBoolean("validMusicLicense", false));
        var button = p.findViewById(R.id.downloadMusicButton);
        assertEquals(View.VISIBLE, button.getVisibility());
        button.performClick();
        // Confirming with no audio in the list ends in a toast instead of any request.
        press(alert(), DialogInterface.BUTTON_POSITIVE);
        assertEquals(ctx.getString(R.string.noMusicMessage), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void sheetsOnThisSdkShowOnlyTheUnsupportedMessage() {
        var p = open("Choir Anthems"); // its songs have .pdf sheets
        p.findViewById(R.id.aboutButton).performClick();
        var d = alert();
        assertEquals(ctx.getString(R.string.sheetsUnsupportedMessage), message(d));
        // The neutral button only closes the message; no sheet viewer is started.
        press(d, DialogInterface.BUTTON_NEUTRAL);
        assertNull(shadowOf(p).getNextStartedActivity());
    }
}
