package prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public final class PrefsStore {
    private PrefsStore() {
    }

    /**
     * The app's default SharedPreferences, the same store read and written directly elsewhere.
     */
    public static SharedPreferences preferences(Context context) {
        // Every call looks up the default store, so all callers read and write the same
        // preferences.
        return PreferenceManager.getDefaultSharedPreferences(context);
    }
}
