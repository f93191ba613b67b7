/*
 * Static helpers for the download and promo code: device and network checks, store and web links
 * through view intents, alert dialogs, preference reads and writes, cached media playback and
 * plain HTTP fetching. Every preference write goes through PrefsStore.preferences and commit, so
 * each save is written before it returns. The cache media helpers use a local file when present.
 * Otherwise they download it into the cache directory through openStream, downloadToFile and
 * copyStream, and only then hand its descriptor to the player. The one piece of shared state is
 * the static wake lock, taken by keepScreenOn and freed by releaseScreenWakeLock.
 */
package app.download;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.PowerManager;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Locale;

import prefs.PrefsStore;
import app.ui.ResourceStrings;

public abstract class NetUtils {

	/**
	 * Checks if the external storage(SDcard) is both mounted and available in
	 * writable mode.
	 * 
	 * @param context
	 * @return boolean
	 */
	public static boolean isExternalStorageMounted(final Context context) {

		// Only the writable mounted state counts. Read-only, removed or absent media all give
		// false, and the context isn't consulted.
		final String state = Environment.getExternalStorageState();
		final boolean mounted = Environment.MEDIA_MOUNTED.equals(state);
		final boolean readOnly = Environment.MEDIA_MOUNTED_READ_ONLY
				.equals(state);
		return mounted && !readOnly;
	}

	
	public static boolean isLargeScreen(final Context context) {
		
		// Masking keeps only the size bits. The size constants rise from small to xlarge, so an
		// xlarge screen also passes this test.
		final int screenSize = context.getResources().getConfiguration().screenLayout
				& Configuration.SCREENLAYOUT_SIZE_MASK;

		return screenSize >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}

	
	
	

	public static boolean isOnline(Context context) {

		// No active network, a disconnected one, or any exception from the lookup all give false.
		try {
			ConnectivityManager connectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo networkInfo = connectivityManager
					.getActiveNetworkInfo();
			if (networkInfo != null && networkInfo.isConnected()) {
				return true;
			}
		} catch (Exception ex) {
			Log.d("isOnline", "Exception: " + ex.toString());
		}

		return false;
	}

	
	public static boolean isAppLaunchable(Context context, String packageName)
	{
		PackageManager packageManager = context.getPackageManager();
		Intent intent = packageManager.getLaunchIntentForPackage(packageName);
		if (intent == null)
			return false;
		
		// A launch intent alone isn't enough: at least one activity must also resolve it with the
		// default category.
		List<ResolveInfo> list = packageManager.queryIntentActivities(intent,
				PackageManager.MATCH_DEFAULT_ONLY);
		if (list.size() > 0)
			return true;
		
		return false;
	}

	/**
	 * Returns true once prepareAsync has started, not once playback is ready. Readiness and later
	 * errors arrive through the player's own listeners. A failed download or file open gives false
	 * and leaves the player untouched.
	 */
	public static boolean playMediaFromCache(final Context context,
			String cacheableUrl, MediaPlayer mediaPlayer,
			final String cachedShortFileName) {

		Log.d("playMediaFromCache()", "cachedShortFileName: "
				+ cachedShortFileName);

		try {

			// The short name is the cache key. A file already present under it is reused without
			// checking that it came from cacheableUrl.
			File cacheFile = new File(context.getCacheDir(),
					cachedShortFileName);
			if (!cacheFile.exists()) {
				Log.d("playMediaFromCache",
						"Cached file Not found... download necessary...");
				downloadToFile(cacheableUrl, cacheFile);
			} else {
				Log.d("NetUtils",
						"Cached file found... no download necessary...");
			}

			boolean good = true;

			FileInputStream fis = new FileInputStream(cacheFile);

			try {
				mediaPlayer.reset();
				mediaPlayer.setDataSource(fis.getFD());

				mediaPlayer.prepareAsync();
			} catch (Exception ex) {
				good = false;
				Log.d("NetUtils", "isPlayedMediaFromCache() failed "
						+ ex.toString());
			}

			// Closing the stream right after setDataSource is allowed, because the player no
			// longer needs the caller's descriptor once that call returns.
			fis.close();

			return good;

		} catch (IOException ex) {

			Log.d("NetUtils", "isPlayedMediaFromCache() failed with url "
					+ cacheableUrl + "\n" + ex.toString());
		}

		return false;
	}


	/**
	 * Both strings are lowercased first. A name under two characters or an empty query never
	 * matches. Plain containment is tried before the normalized comparison: name "Tic-Tac" with
	 * query "tictac" fails containment but matches once the hyphen is stripped.
	 */
	public static boolean fuzzyMatch(String name, String query) {

		name = name.toLowerCase(Locale.getDefault());
		query = query.toLowerCase(Locale.getDefault());

		if (name.length() < 2 || query.length() < 1)
			return false;

		return name.equalsIgnoreCase(query) ||
				name.startsWith(query) ||
				name.indexOf(query) > -1 ||
				fuzzyMatchNormalized(name, query);
	}

	/**
	 * Strips commas, hyphens, semicolons, exclamation marks and apostrophes, and squeezes runs of
	 * two or more whitespace characters to one space, before comparing. Unlike fuzzyMatch, it also
	 * accepts a query that contains the name: name "Chess" with query "chess free" matches.
	 */
	public static boolean fuzzyMatchNormalized(String name, String query) {

		name = name.toLowerCase(Locale.getDefault());
		query = query.toLowerCase(Locale.getDefault());

		// Remove all punctuation from processing
		// Remove excess white to one greyspace char
		name = name.replaceAll(",", ""); 	name = name.replaceAll("-", "");
		query = query.replaceAll(",", "");  query = query.replaceAll("-", ""); 
		name = name.replaceAll(";", ""); 	name = name.replaceAll("!", ""); name = name.replaceAll("'", "");
		query = query.replaceAll(";", "");  query = query.replaceAll("!", ""); query = query.replaceAll("'", ""); 
		name = name.replaceAll("\\s{2,}"," "); 
		query = query.replaceAll("\\s{2,}"," ");
		
		// The length limits differ from fuzzyMatch's: here an empty cleaned name, or a cleaned
		// query under two characters, fails.
		if (name.length() < 1 || query.length() < 2)
			return false;



		return name.equalsIgnoreCase(query) ||
				name.startsWith(query) ||
				name.indexOf(query) > -1 ||
				query.indexOf(name) > -1 ;
	}
	
	public static boolean isXLargeScreen(final Context context) {

		final int screenSize = context.getResources().getConfiguration().screenLayout
				& Configuration.SCREENLAYOUT_SIZE_MASK;

		return screenSize >= Configuration.SCREENLAYOUT_SIZE_XLARGE;

	}

	/**
	 * Any failure to start the activity is logged and swallowed, including the case where no app
	 * handles the link.
	 */
	public static void openAmazonAppStore(Context context, String packageName) {
		try {
			Uri url = Uri
					.parse("http://www.amazon.com/gp/mas/dl/android?p=" + packageName);
			Intent intent = new Intent(Intent.ACTION_VIEW, url);

			context.startActivity(intent);

		} catch (Exception ex) {
			Log.d("NetUtils", "Link to Amazon App Store failed "
					+ ex.toString());
		}

	}
	
	/**
	 * There is no catch here: a link that nothing can handle throws back to the caller.
	 */
	public static void openUrl(final String linkedUrl, Activity activity) 
	{
		Uri url = Uri.parse(linkedUrl);
		Intent intent = new Intent(Intent.ACTION_VIEW, url);

		activity.startActivity(intent);
	}
	
	/**
	 * Same caching as playMediaFromCache, but reports nothing back; failures are only logged.
	 */
	public static void playMediaFromCacheQuietly(final Context context,
			String cacheableUrl, MediaPlayer mediaPlayer,
			final String cachedShortFileName) {

		Log.d("playMediaFromCache", "cachedShortFileName: "
				+ cachedShortFileName);
		try {

			Log.d("playMediaFromCache", "cachedShortFileName: "
					+ cachedShortFileName);
			
			File cacheFile = new File(context.getCacheDir(),
					cachedShortFileName);
			if (!cacheFile.exists()) {
				Log.d("playMediaFromCache",
						"Cached file Not found... download necessary...");
				downloadToFile(cacheableUrl, cacheFile);
			} else {
				Log.d("playMediaFromCache",
						"Cached file found... no download necessary...");
			}

			FileInputStream fis = new FileInputStream(cacheFile);

			try {
				mediaPlayer.reset();
				mediaPlayer.setDataSource(fis.getFD());

				mediaPlayer.prepareAsync();
			} catch (Exception ex) {

				Log.d("reset media", ex.toString());
			}

			fis.close();

		} catch (IOException ex) {

			ex.printStackTrace();

		}
	}

	/**
	 * Looks for subDir/fileName under the app's external files directory, then under the internal
	 * files directory, and gives false when neither has the file. Unlike the cache variants it
	 * never downloads, and a failure to open the found file is thrown rather than logged.
	 */
	public static boolean playMediaFromExternalFile(final Context context,
			String addr, MediaPlayer mediaPlayer, final String subDir,
			final String fileName) throws IOException {

		Log.d("playMediaFromExternalFile(....)", "cachedShortFileName: "
				+ fileName);

		File cacheFile = new File(getExternalFile(context, subDir), fileName);

		if (!cacheFile.exists()) {
			Log.d("NetUtils",
					"playMediaFromExternalFile() external file does not exist, trying internal ");
			// The internal fallback is taken only when the internal subDir folder exists.
			// Otherwise the missing external path is tested again and fails.
			File check = new File(context.getFilesDir(), subDir);
			if (check.exists()){
				cacheFile = new File(check, fileName);
			}
			
			if (!cacheFile.exists()){
				return false;
			}

		} else {
			Log.d("playMediaFromExternalFile",
					"Cached file found... no download necessary...");
		}

		boolean good = true;

		FileInputStream fis = new FileInputStream(cacheFile);

		try {
			mediaPlayer.reset();
			mediaPlayer.setDataSource(fis.getFD());

			mediaPlayer.prepareAsync();
		} catch (Exception ex) {
			good = false;
			Log.d("reset media", ex.toString());
		}

		fis.close();

		return good;

	}


	/**
	 * Shared by keepScreenOn and releaseScreenWakeLock, so at most one lock taken through them is
	 * held at a time.
	 */
	static PowerManager.WakeLock wakeLock;

	@SuppressLint("Wakelock")
	public static void keepScreenOn(final Context context) {

		final PowerManager mgr = (PowerManager) context
				.getSystemService(Context.POWER_SERVICE);
		// One static lock: a lock from an earlier call is released before a new one is stored.
		releaseScreenWakeLock();
		// A dim wake lock keeps the screen on, possibly dimmed. Acquiring without a timeout holds
		// it until releaseScreenWakeLock runs. The WAKE_LOCK permission is required.
		wakeLock = mgr.newWakeLock(
				PowerManager.SCREEN_DIM_WAKE_LOCK, "ToPreventScreenSleep");

		wakeLock.acquire();

	}
	
	public static void releaseScreenWakeLock() {

		// Nulling the field makes a repeat call a no-op instead of releasing the same lock twice,
		// which throws for an under-held reference-counted lock.
		if (wakeLock != null) {
			wakeLock.release();
			wakeLock = null;
		}
	}
	
	
	
	public static void removeSetting(Activity activity, final String key) {

		if (key == null)
			return;

		final SharedPreferences prefs = PrefsStore.preferences(activity);
		final Editor editor = prefs.edit();

		editor.remove(key);

		// commit is synchronous, so the key is gone from storage when this returns.
		editor.commit();

	}

	/**
	 * The Activity and Context overloads do the same thing, and Java picks one by the caller's
	 * static type. commit returns false when the write to storage fails.
	 */
	public static boolean saveInt(final Activity activity, final String key,
			final int prefVal) {

		final SharedPreferences prefs = PrefsStore.preferences(activity);
		final Editor editor = prefs.edit();

		editor.putInt(key, prefVal);

		return editor.commit();

	}

	public static boolean saveLong(final Activity activity, final String key,
			final long prefVal) {

		final SharedPreferences prefs = PrefsStore.preferences(activity);
		final Editor editor = prefs.edit();

		editor.putLong(key, prefVal);

		return editor.commit();

	}

	
	public static boolean saveString(final Activity activity,
			final String key, final String value) {

		final SharedPreferences prefs = PrefsStore.preferences(activity);
		final Editor editor = prefs.edit();

		editor.putString(key, value);

		return editor.commit();
	}

	public static boolean saveBoolean(final Activity activity,
			final String key, final boolean value) {

		final SharedPreferences prefs = PrefsStore.preferences(activity);
		final Editor editor = prefs.edit();

		editor.putBoolean(key, value);

		return editor.commit();
	}

	
	public static boolean saveInt(final Context c,
			final String key, final int value) {

		final SharedPreferences prefs = PrefsStore.preferences(c);
		final Editor editor = prefs.edit();

		editor.putInt(key, value);

		return editor.commit();
	}


	public static boolean saveString(final Context c,
			final String key, final String value) {

		final SharedPreferences prefs = PrefsStore.preferences(c);
		final Editor editor = prefs.edit();

		editor.putString(key, value);

		return editor.commit();
	}

	public static boolean saveBoolean(final Context c,
			final String key, final boolean value) {

		final SharedPreferences prefs = PrefsStore.preferences(c);
		final Editor editor = prefs.edit();

		editor.putBoolean(key, value);

		return editor.commit();
	}

	
	
	
	public static void openMarketSearch(final Context context, final String searchTerm) {

		// Unlike openMarketDetails, this lets a missing market handler throw.
		final Uri url = Uri.parse("market://search?q=" + searchTerm);
		Log.d("AppsFrom", "market search link: " + url.toString());
		final Intent intent = new Intent(Intent.ACTION_VIEW, url);

		context.startActivity(intent);
	}

    /**
     * Saves what url returns into file. A failed copy deletes the file, since a partial file
     * would pass as present on every later call.
     */
    public static void downloadToFile(String url, File file) throws IOException {
        // Try-with-resources closes both streams before the catch runs, so the delete acts on a
        // closed file. An error from opening the URL also lands here.
        try (InputStream is = openStream(url); FileOutputStream os = new FileOutputStream(file)) {
            copyStream(is, os);
        } catch (IOException ex) {
            file.delete();
            throw ex;
        }
    }

    public static void copyStream(final InputStream is, final OutputStream os)
            throws IOException {
        // Neither stream is closed here; the caller owns both. read blocks until at least one byte
        // arrives or the stream ends, so the loop stops at the -1 end marker.
        final byte[] buffer = new byte[2048];
        while (true) {
            final int count = is.read(buffer);
            if (count <= 0) {
                break;
            }
            os.write(buffer, 0, count);
        }
    }

    public static void openMarketDetails(Activity activity,
			final String packageName) {
		// A missing handler for the market scheme is logged and swallowed, so a tap with no store
		// app does nothing.
		try {
			Uri uri = Uri.parse("market://details?id=" + packageName);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			activity.startActivity(intent);
		} catch (Exception ex) {
			Log.d("NetUtils", "Link to Market failed " + ex.toString());
		}
	}

	public static void showAlert(String message, Activity activity) {
        showAlert(message, activity, null);
    }

    public static void showAlert(String message, Activity activity, DialogInterface.OnClickListener okCallback) {
        // The dialog helpers build and show at once, so they need a live activity and the main
        // thread. A null listener leaves the button to just dismiss the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage(message);
        builder.setNeutralButton("OK", okCallback);
        Log.d("alert: " + activity.getTitle(), "Showing alert dialog: "
                + message);
        AlertDialog alert = builder.create();
        alert.show();
    }


    public static void showConfirmDialog(String message, String title,
										 String okMsg, String cancelMsg, Activity activity,
										 DialogInterface.OnClickListener okclick,
										 DialogInterface.OnClickListener cancelClick)
    {
	    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle(title);
		builder.setMessage(message);
		builder.setPositiveButton(okMsg, okclick);
		builder.setNegativeButton(cancelMsg, cancelClick);
		Log.d("alert: " + activity.getTitle(), "Showing alert dialog: "	+ message);

		AlertDialog alert = builder.create();
		alert.show();

    }
    
	public static void showAlertWithTitle(String message, String title, 
			Activity activity) {
        showAlertWithTitle(message, title, activity, null);
    }

	public static void showAlertWithTitle(String message, String title,
			Activity activity, DialogInterface.OnClickListener okClick) {

		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setMessage(message);
		builder.setTitle(title);
		builder.setNeutralButton("OK", okClick);
		Log.d("alert: " + activity.getTitle(), "Showing alert dialog: "
				+ message);
		AlertDialog alert = builder.create();
		alert.show();

	}	

	
	public static void showOkCancelDialog(String message,
			Activity activity, DialogInterface.OnClickListener onOkListener){
		
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setMessage(message);

		// Button labels come from string resources. Cancel has no listener and only dismisses.
		builder.setPositiveButton(activity.getString(ResourceStrings.ok), onOkListener);
		builder.setNegativeButton(activity.getString(ResourceStrings.cancel),
				null);
		
		Log.d("alert: " + activity.getTitle(), "Showing alert dialog: "
				+ message);
		AlertDialog alert = builder.create();
		alert.show();
	}

	public static void showOkCancelDialog(String message, String title,
			Activity activity, DialogInterface.OnClickListener onOkListener,
			DialogInterface.OnClickListener onCancelListener){
		
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle(title);
		builder.setMessage(message);

		builder.setPositiveButton(activity.getString(ResourceStrings.ok),
				onOkListener);
		// This overload takes the resource id and resolves the label itself, giving the same text
		// as the getString call above.
		builder.setNegativeButton(ResourceStrings.cancel,
				onCancelListener);
		
		Log.d("alert: " + activity.getTitle(), "Showing alert dialog: "
				+ message);
		AlertDialog alert = builder.create();
		alert.show();

	}
	
	/**
	 * Returns true only when the folder was missing and mkdirs created it. An existing folder
	 * returns false, so false alone doesn't mean failure.
	 */
	public static boolean ensureDirectory(Context context, String folderName) {

		File file = getExternalFile(context, folderName);
		if (!file.exists())
			return file.mkdirs();
		
		return false;
	}
	
	public static InputStream openDefaultStream(String urlString)
			throws IOException {

		// 10000 ms serves as both the connect timeout and the read timeout.
		return openHttpStream(urlString, 10000);
	}

	public static File getExternalFile(Context context, String fileName) {
		
		// getExternalFilesDir(null) is the app-specific external root. It can be null when storage
		// isn't available, and a null parent leaves a path of just fileName.
		return new File(context.getExternalFilesDir(null), fileName);

	}
	

	public static InputStream openHttpStream(String urlString, int timeoutMsec)
			throws IOException {

		// The returned stream is the caller's to close, and the connection isn't disconnected
		// here. An HTTP status of 400 or above makes getInputStream throw an IOException.
		URL url = new URL(urlString);
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		conn.setReadTimeout(timeoutMsec);
		conn.setConnectTimeout(timeoutMsec);
		conn.setRequestMethod("GET");
		conn.setDoInput(true);

		// Start the query
		conn.connect();

		return conn.getInputStream();

	}

	public static int dpToPx(final Activity act, final int dp) {
		float density = act.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds to the nearest pixel: 7 dp at density 1.5 gives 10.5
		// + 0.5 = 11 px.
		return (int) (dp * density + 0.5);
	}

	public static InputStream openStream(String urlString) throws IOException {

		return openDefaultStream(urlString);
	}

	public static int getResourceId(final Context c, final String type,
			final String name, final int defaultVal) {

		// getIdentifier returns 0 when no resource matches, so any non-positive result falls back
		// to defaultVal. Callers pass -1 or 0 to recognize a miss.
		int id = c.getResources().getIdentifier(name, type, c.getPackageName());

		if (id > 0)
			return id;

		return defaultVal;
	}

	
	public static int getIntSetting(Activity activity, final String key,
			final int defaultVal) {

		// Gives defaultVal when the key is absent. A value of another type stored under the key
		// throws ClassCastException, which this overload doesn't catch.
		final SharedPreferences prefs = PrefsStore.preferences(activity);
		return prefs.getInt(key, defaultVal);
	}

	
	public static int getIntSetting(Context c, final String key,
			final int defaultVal) {

		final SharedPreferences prefs = PrefsStore.preferences(c);
		return prefs.getInt(key, defaultVal);
	}


	
	public static String getStringSetting(Activity activity, final String key,
			final String defaultVal) {

		// The Activity overloads for strings and booleans catch any exception and fall back to
		// defaultVal; the Context overloads don't.
		try {
			final SharedPreferences prefs = PrefsStore.preferences(activity);

			return prefs.getString(key, defaultVal);

		} catch (Exception ex) {
			Log.d("NetUtils", "getSettings Exception: " + ex.toString());
		}

		return defaultVal;
	}

	
	public static String getStringSetting(Context c, final String key,
			final String defaultVal) {

		final SharedPreferences prefs = PrefsStore.preferences(c);
		return prefs.getString(key, defaultVal);
	}

	
	
	public static boolean getBooleanSetting(Activity activity, String key,
			boolean defaultVal) {

		try {
			final SharedPreferences prefs = PrefsStore.preferences(activity);

			return prefs.getBoolean(key, defaultVal);

		} catch (Exception ex) {
			Log.d("NetUtils", "failed getSettings() key: " + key + "\n"
					+ ex.toString());
		}

		return defaultVal;
	}

	
	public static String substringAfterLast(String line, String start) {

		int start2 = line.lastIndexOf(start);

		// Skips past the whole match, so ("a/b/c", "/") gives "c". With no match the whole
		// line comes back.
		if (start2 > -1)
			line = line.substring(start2 + start.length());

		return line;
	}

	
	public static String substringAfterLastOrNull(String line, String start) {

		// Returns null when start is absent, where substringAfterLast returns the whole line. A
		// match at the very end gives "", as with ("a/b/", "/").
		String res = null;
		int start2 = line.lastIndexOf(start);

		if (start2 > -1)
			res = line.substring(start2 + start.length());

		return res;
	}

	
	public static int getVersionCode(Activity activity) {
		int code = 0;

		// Gives 0 when the package lookup throws NameNotFoundException.
		try {
			code = activity.getPackageManager().getPackageInfo(
					activity.getPackageName(), 0).versionCode;
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		return code;
	}


	public static int getVersionCode(Context c) {
		int code = 0;

		try {
			code = c.getPackageManager().getPackageInfo(
					c.getPackageName(), 0).versionCode;
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		return code;
	}

	
	
	
	
	
} // class end
