/*
 * Robolectric tests for small utilities. setUp starts a loopback HttpServer and builds an
 * Activity; tearDown stops the server. The server serves /song.mp3 whole, drops the connection
 * partway through /cut.mp3, and answers 404 for any other path. Asynchronous work is run inline by
 * overriding the AsyncTask executor, and the main looper is then idled so posted callbacks run.
 */
package app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static app.download.NetUtils.*;
import static app.progression.ProgressionKt.*;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.LinearLayout;

import androidx.appcompat.view.ContextThemeWrapper;

import app.ads.AesCipher;
import app.ads.ApsAdHelper;
import app.ads.WpUtil;
import app.collections.SetBase;
import app.collections.SizedList;
import app.download.EzDownloadManager;
import app.favorites.PraiseUtil;
import app.favorites.SongItem;
import com.allero.hymnapps.R;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.BaseAdView;
import com.sun.net.httpserver.HttpServer;
import net.rallaro.NoProxySelector;
import ui.theme.ThemeOverlays;

import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.AttributeSetBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/** The small utilities no screen starts. */
@RunWith(RobolectricTestRunner.class)
public class PartsTest {
    /**
     * 10000 bytes, all set to 7 in setUp. The value only has to be the same in what is sent and
     * what is compared.
     */
    private static final byte[] BODY = new byte[10000];
    private HttpServer server;
    private String base;
    private Activity activity;
    private final List<Object> heard = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        Arrays.fill(BODY, (byte) 7);
        // Port 0 lets the system pick a free port; base is then built from the port actually
        // assigned.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            // A length of 0 means a body of unknown length. Throwing after the flush ends the
            // exchange without a proper finish, so the client gets a truncated stream that reads
            // as an error.
            if (exchange.getRequestURI().getPath().equals("/cut.mp3")) { // the connection drops midway
                exchange.sendResponseHeaders(200, 0);
                exchange.getResponseBody().write(BODY);
                exchange.getResponseBody().flush();
                throw new IOException("dropped");
            }
            boolean found = exchange.getRequestURI().getPath().equals("/song.mp3");
            // -1 means no response body, used for the 404 case.
            exchange.sendResponseHeaders(found ? 200 : 404, found ? BODY.length : -1);
            try (OutputStream out = exchange.getResponseBody()) {
                if (found) out.write(BODY);
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        // setup() takes the activity through the lifecycle to the resumed state.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private static void idle() {
        // Runs every task queued on the main looper, such as post-execute callbacks and handler
        // posts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static byte[] read(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // copyStream comes from the static NetUtils import.
        copyStream(in, out);
        in.close();
        return out.toByteArray();
    }

    @Test
    public void collectionBasesTakeSizeAndRemovalFromTheirSubclass() {
        List<Object> items = new ArrayList<>(Arrays.asList("a", "b", "c"));
        // The anonymous subclass supplies computeSize and removeAt. The test checks that size()
        // and remove() use them, and the list equality check walks its elements through get.
        SizedList list = new SizedList() {
            public int computeSize() { return items.size(); }
            public Object removeAt(int idx) { return items.remove(idx); }
            public Object get(int idx) { return items.get(idx); }
        };
        assertEquals(3, list.size());
        assertEquals("b", list.remove(1));
        assertEquals(Arrays.asList("a", "c"), list);
        SetBase set = new SetBase() {
            public int computeSize() { return 2; }
            public Iterator iterator() { return Arrays.asList("x", "y").iterator(); }
        };
        assertEquals(2, set.size());
    }

    @Test
    public void progressionLastElementAndNoProxySelector() {
        // 0 up to 10 by 3 gives 0, 3, 6, 9, so the last element is 9. Going down from 10 by 3
        // gives 10, 7, 4, 1, so the last is 1.
        assertEquals(9, getProgressionLastElement(0, 10, 3));
        assertEquals(1, getProgressionLastElement(10, 0, -3));
        // When start is already past end in the step's direction, the expected result is end
        // itself.
        assertEquals(0, getProgressionLastElement(5, 0, 1));
        assertEquals(5, getProgressionLastElement(0, 5, -1));
        // The span from MIN to MAX, 2^32-1, does not fit in an int. Every element is even because
        // MIN is even, so the last one is MAX-1.
        assertEquals(Integer.MAX_VALUE - 1, getProgressionLastElement(Integer.MIN_VALUE, Integer.MAX_VALUE, 2));
        assertEquals(Integer.MIN_VALUE + 1, getProgressionLastElement(Integer.MAX_VALUE, Integer.MIN_VALUE, -2));
        assertEquals(Long.MAX_VALUE - 1, getProgressionLastElementLong(Long.MIN_VALUE, Long.MAX_VALUE, 2));
        assertEquals(Long.MIN_VALUE + 1, getProgressionLastElementLong(Long.MAX_VALUE, Long.MIN_VALUE, -2));
        // A step of 0 is rejected in both the int and long versions.
        assertThrows(IllegalArgumentException.class, () -> getProgressionLastElement(0, 1, 0));
        assertThrows(IllegalArgumentException.class, () -> getProgressionLastElementLong(0, 1, 0));
        // Any URI gets a single-element list holding NO_PROXY; a null URI throws.
        assertEquals(Collections.singletonList(Proxy.NO_PROXY), NoProxySelector.INSTANCE.select(URI.create(base)));
        assertThrows(IllegalArgumentException.class, () -> NoProxySelector.INSTANCE.select(null));
    }

    private static boolean isLight(Context context) {
        TypedValue value = new TypedValue();
        // True only when the theme resolves isLightTheme and its value is non-zero.
        return context.getTheme().resolveAttribute(R.attr.isLightTheme, value, true) && value.data != 0;
    }

    private static AttributeSet attrs(Object... themes) {
        // Always adds themeOverlay = AppTheme.Dark, then adds the arguments as (attribute id,
        // style) pairs. For example, attrs(R.attr.theme, "@style/AppTheme") adds two attributes in
        // total.
        AttributeSetBuilder builder = Robolectric.buildAttributeSet().addAttribute(R.attr.themeOverlay, "@style/AppTheme.Dark");
        for (int i = 0; i < themes.length; i += 2) builder.addAttribute((Integer) themes[i], (String) themes[i + 1]);
        return builder.build();
    }

    @Test
    public void themeOverlayWrapsOnceAndAppliesTheViewsTheme() {
        // With no themeOverlay attribute, the same context comes back, not wrapped.
        assertSame(activity, ThemeOverlays.wrapWithThemeOverlay(activity, Robolectric.buildAttributeSet().build(), 0, 0));
        AttributeSet dark = attrs();
        Context wrapped = ThemeOverlays.wrapWithThemeOverlay(activity, dark, 0, 0);
        assertEquals(R.style.AppTheme_Dark, ((ContextThemeWrapper) wrapped).getThemeResId());
        assertFalse(isLight(wrapped));
        // A context already wrapped with the overlay is returned as it is, so repeated inflation
        // does not stack wrappers.
        assertSame(wrapped, ThemeOverlays.wrapWithThemeOverlay(wrapped, dark, 0, 0));
        // the view's own theme goes on top of the overlay: android:theme, else the app's theme attribute
        assertTrue(isLight(ThemeOverlays.wrapWithThemeOverlay(activity, attrs(android.R.attr.theme, "@style/AppTheme",
                R.attr.theme, "@style/AppTheme.Dark"), 0, 0)));
        // The app's theme attribute on its own also goes on top of the dark overlay.
        assertTrue(isLight(ThemeOverlays.wrapWithThemeOverlay(activity, attrs(R.attr.theme, "@style/AppTheme"), 0, 0)));
    }

    @Test
    public void aesCipherRoundTripsAndReturnsNullOnBadInput() {
        // Plain text survives a round trip through either decrypt. An unknown charset, input that
        // is not valid ciphertext, or a different key each give null.
        AesCipher cipher = new AesCipher("key-1");
        String encrypted = cipher.encrypt("Amazing Grace~12".getBytes(StandardCharsets.UTF_8));
        assertEquals("Amazing Grace~12", cipher.decrypt(encrypted));
        assertEquals("Amazing Grace~12", cipher.decryptWithCharset(encrypted, "UTF-8"));
        assertNull(cipher.decryptWithCharset(encrypted, "no-such-charset"));
        assertNull(cipher.decrypt("AAAA"));
        assertNull(new AesCipher("key-2").decrypt(encrypted));
        // Decrypting with a second key's cipher must not change how this cipher decrypts.
        assertEquals("another key's cipher leaves this one's", "Amazing Grace~12", cipher.decrypt(encrypted));
    }

    @Test
    public void ezDownloadManagerFetchesOneFileAndReportsErrors() throws Exception {
        // AsyncTask bodies run inline; their callbacks still post to the main looper, so idle() is
        // needed afterwards.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        File dest = new File(activity.getFilesDir(), "song.mp3");
        // The old content checks that the download replaces the file completely.
        Files.write(dest.toPath(), "old".getBytes(StandardCharsets.UTF_8));
        String url = base + "/song.mp3";
        EzDownloadManager manager = new EzDownloadManager(activity, url, dest.getPath());
        manager.setListener(new EzDownloadManager.DownloadListener() {
            public void onSuccess(String u) { heard.add("ok " + u); }
            public void onError(String u, String message) { heard.add("error " + message); }
        });
        manager.showProgressDialog(false, "Downloading");
        manager.startDownload();
        ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        idle();
        assertEquals(Collections.singletonList("ok " + url), heard);
        assertArrayEquals(BODY, Files.readAllBytes(dest.toPath()));
        // When finished, the dialog has reached 100 and has been dismissed.
        assertEquals(100, dialog.getProgress());
        assertFalse(dialog.isShowing());
        // without a listener an error shows as a toast, and nothing is written
        File missing = new File(activity.getFilesDir(), "missing.mp3");
        // This manager has no listener, so the 404 has to surface as a toast.
        new EzDownloadManager(activity, base + "/missing.mp3", missing.getPath()).startDownload();
        idle();
        assertEquals("Download error: Server returned HTTP 404 Not Found", ShadowToast.getTextOfLatestToast());
        assertFalse(missing.exists());
        // several urls into a folder, with a handler: a dropped url is an error and leaves no cut-off file
        heard.clear();
        // This constructor takes a folder name and a list of URLs; the folder "music" ends up
        // under getFilesDir.
        manager = new EzDownloadManager(activity, "music", new ArrayList<>(Arrays.asList(url, base + "/cut.mp3")));
        manager.setHandler(new Handler(Looper.getMainLooper()));
        manager.showProgressDialog(false, "Downloading");
        manager.setListener(new EzDownloadManager.DownloadListener() {
            public void onSuccess(String u) { heard.add("ok"); }
            public void onError(String u, String message) { heard.add("error"); }
        });
        manager.startDownload();
        idle();
        // Only one callback is heard. The dropped URL reports an error and the good URL adds no
        // "ok", yet its file is still written, as the check below shows.
        assertEquals(Collections.singletonList("error"), heard);
        File music = new File(activity.getFilesDir(), "music");
        assertArrayEquals(BODY, Files.readAllBytes(new File(music, "song.mp3").toPath()));
        assertFalse(new File(music, "cut.mp3").exists());
    }

    @Test
    public void netUtilsHelpers() throws Exception {
        // With no delimiter, substringAfterLast returns the whole string while the OrNull form
        // returns null. A trailing delimiter gives an empty string.
        assertEquals("c.mp3", substringAfterLast("http://h/a/c.mp3", "/"));
        assertEquals("plain", substringAfterLast("plain", "/"));
        assertNull(substringAfterLastOrNull("plain", "/"));
        assertEquals("", substringAfterLastOrNull("a/", "/"));
        // An unknown resource name falls back to the default given, here 7.
        assertEquals(7, getResourceId(activity, "string", "no_such_string", 7));
        assertEquals(R.string.ok, getResourceId(activity, "string", "ok", 7));

        // ensureDirectory is true only on the call that creates the folder; it is false once the
        // folder exists.
        assertTrue(ensureDirectory(activity, "music"));
        assertFalse(ensureDirectory(activity, "music"));

        assertTrue(isOnline(activity));
        // With no active network, isOnline reports false.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertFalse(isOnline(activity));

        assertTrue(saveInt(activity, "count", 3));
        assertEquals(3, getIntSetting((Context) activity, "count", 0));
        // A null key is accepted without throwing; removing "count" then makes the lookup return
        // the default -1.
        removeSetting(activity, null);
        removeSetting(activity, "count");
        assertEquals(-1, getIntSetting(activity, "count", -1));

        assertFalse(isLargeScreen(activity));
        // The default density is mdpi, so 3 dp is 3 px. At hdpi, 3 x 1.5 = 4.5, which comes out as
        // 5.
        assertEquals(3, dpToPx(activity, 3));
        // The qualifiers apply only to activities built after this call, which is why fresh ones
        // are built.
        RuntimeEnvironment.setQualifiers("xlarge-hdpi");
        Activity big2 = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(isLargeScreen(big2));
        assertTrue(isXLargeScreen(big2));
        assertEquals(5, dpToPx(big2, 3));
        RuntimeEnvironment.setQualifiers("large");
        Activity large = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(isLargeScreen(large));
        assertFalse(isXLargeScreen(large));
        LinearLayout banner = new LinearLayout(large); // the APS AdMob banner asks for the 728x90 its bid is for
        new ApsAdHelper(large).createAdmobBanner(banner);
        assertSame(AdSize.LEADERBOARD, ((BaseAdView) banner.getChildAt(0)).getAdSize());

        // a download cut off midway is not kept as the cached file, so the next call fetches it whole
        android.media.MediaPlayer player = new android.media.MediaPlayer();
        File cached = new File(activity.getCacheDir(), "song.mp3");
        // A cut-off download returns false. The quiet variant does not throw, and neither call
        // leaves a cache file.
        assertFalse(playMediaFromCache(activity, base + "/cut.mp3", player, "song.mp3"));
        playMediaFromCacheQuietly(activity, base + "/cut.mp3", player, "song.mp3");
        assertFalse(cached.exists());
        // Since no partial file was kept, this call fetches the whole body and caches it.
        playMediaFromCache(activity, base + "/song.mp3", player, "song.mp3");
        assertArrayEquals(BODY, Files.readAllBytes(cached.toPath()));
    }

    @Test
    public void praiseUtilMatchesTitlesAndDownloads() throws Exception {
        // Matching ignores case and punctuation, works whichever title contains the other, and a
        // single character such as "g" does not match even though it appears in the title.
        assertTrue(PraiseUtil.matchesTitle("Amazing Grace", "GRACE"));
        assertTrue(PraiseUtil.matchesTitle("Pac-Man's Song!", "pacmans song"));
        assertTrue(PraiseUtil.matchesTitle("grace", "amazing grace"));
        assertFalse(PraiseUtil.matchesTitle("Holy Holy", "amazing"));
        assertFalse(PraiseUtil.matchesTitle("Grace", "g"));
        // downloadStream returns the body; a 404 throws IOException.
        assertArrayEquals(BODY, read(PraiseUtil.downloadStream(base + "/song.mp3")));
        assertThrows(IOException.class, () -> PraiseUtil.downloadStream(base + "/missing"));
    }

    @Test
    public void sheetDownloadFetchesImagePagesFromTheirUrls() throws Exception {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // This context is more specific than "/", so the server routes /pages/ requests here.
        server.createContext("/pages/", exchange -> {
            exchange.sendResponseHeaders(200, BODY.length);
            try (OutputStream out = exchange.getResponseBody()) { out.write(BODY); }
        });
        SongItem song = new SongItem();
        // Without a zip query the page is fetched as an image and saved in the folder under the
        // last part of its URL.
        song.page = base + "/pages/p1.jpg"; // no zip query
        File folder = activity.getDir("sheets", 0);
        new WpUtil(activity).checkAndDownloadSheets(folder, new ArrayList<>(List.of(song)), true);
        idle();
        assertArrayEquals(BODY, Files.readAllBytes(new File(folder, "p1.jpg").toPath()));
        SongItem song2 = new SongItem(); // two pages go to the folder given too
        song2.page = base + "/pages/p2.jpg";
        // Both pages are passed in, and the second one must also land in the same folder.
        new WpUtil(activity).checkAndDownloadSheets(folder, new ArrayList<>(List.of(song, song2)), true);
        idle();
        assertArrayEquals(BODY, Files.readAllBytes(new File(folder, "p2.jpg").toPath()));
    }
}
