// Stand-in for Firebase Remote Config's settings: nothing to set, as no fetch reaches a server.
package app.config;

public class ConfigSettings {

    public static class Builder {
        public ConfigSettings build() {
            return new ConfigSettings();
        }
    }
}
