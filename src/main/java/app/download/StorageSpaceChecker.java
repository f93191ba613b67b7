package app.download;

import android.app.Activity;
import android.os.Handler;
import android.os.StatFs;

import java.io.File;

/**
 * Tells whether the app's external or internal storage has at least the bytes asked free.
 */
public class StorageSpaceChecker {

	private final Activity activity;

	/**
	 * Only the activity is stored.
	 */
	public StorageSpaceChecker(Activity activity, Handler handler) {
		this.activity = activity;
	}

	// False when external storage is not available.
	public boolean checkExternalSpace(long bytes) {
		return hasSpace(activity.getExternalFilesDir(null), bytes);
	}

	public boolean checkInternalSpace(long bytes) {
		return hasSpace(activity.getFilesDir(), bytes);
	}

	/**
	 * A null directory counts as no space. A request for exactly the available bytes passes.
	 */
	private static boolean hasSpace(File dir, long bytes) {
		return dir != null && new StatFs(dir.getPath()).getAvailableBytes() >= bytes;
	}
}
