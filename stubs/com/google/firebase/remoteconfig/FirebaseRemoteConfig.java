// Stand-in for Firebase Remote Config: keeps the defaults it is given (z) and answers them by key
// as a string (o, "" when absent) or a boolean (l); a fetch completes unsuccessfully, as there is
// no server, and activate (k) keeps the values it has.
package com.google.firebase.remoteconfig;

import app.config.ConfigSettings;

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

    public void x(ConfigSettings settings) {
    }

    public void z(Map<String, Object> defaults) {
        values.putAll(defaults);
    }

    public Task<Void> fetch(long cacheExpirationSeconds) {
        return new Task<>(false);
    }

    public void k() {
    }

    public String o(String key) {
        Object value = values.get(key);
        return value == null ? "" : String.valueOf(value);
    }

    public boolean l(String key) {
        return Boolean.parseBoolean(o(key));
    }
}
