// Stand-in for Firebase Remote Config: keeps the defaults it is given and answers them by key
// as a string ("" when absent) or a boolean; a fetch completes unsuccessfully, as there is
// no server, and activate keeps the values it has.
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;

import java.util.HashMap;
import java.util.Map;

public class FirebaseRemoteConfig {
    private static FirebaseRemoteConfig instance;
    private final Map<String, Object> values = new HashMap<>();

    public static synchronized FirebaseRemoteConfig getInstance() {
        if (instance == null) {
            instance = new FirebaseRemoteConfig();
        }
        return instance;
    }

    public void setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
    }

    public void setDefaultsAsync(Map<String, Object> defaults) {
        values.putAll(defaults);
    }

    public Task<Void> fetch(long cacheExpirationSeconds) {
        return new Task<>(false);
    }

    public void activate() {
    }

    public String getString(String key) {
        Object value = values.get(key);
        return value == null ? "" : String.valueOf(value);
    }

    public boolean getBoolean(String key) {
        // Only "true" is true here; Remote Config also accepts 1, yes, on and others.
        return Boolean.parseBoolean(getString(key));
    }
}
