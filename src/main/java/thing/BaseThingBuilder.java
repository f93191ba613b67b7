package thing;

import app.indexing.ThingSpec;

/**
 * Builds a ThingSpec of the given entity type from its name, host and url.
 */
public class BaseThingBuilder {
    private final String type;
    private String name;
    private String host;
    private String url;

    /**
     * The type is fixed for the builder's life; the setters return this so they chain, and calling
     * one again overwrites its value.
     */
    public BaseThingBuilder(String type) {
        this.type = type;
    }

    public BaseThingBuilder setName(String name) {
        this.name = name;
        return this;
    }

    public BaseThingBuilder setHost(String host) {
        this.host = host;
        return this;
    }

    public BaseThingBuilder setUrl(String url) {
        this.url = url;
        return this;
    }

    /**
     * Any field never set is passed as null. Each call makes a new Built from the current values,
     * so setting values afterwards leaves an earlier result unchanged.
     */
    public ThingSpec build() {
        return new Built(type, name, host, url);
    }

    /**
     * The built thing; it keeps the values it was built with.
     */
    public static final class Built implements ThingSpec {
        public final String type;
        public final String name;
        public final String host;
        public final String url;

        Built(String type, String name, String host, String url) {
            this.type = type;
            this.name = name;
            this.host = host;
            this.url = url;
        }
    }
}
