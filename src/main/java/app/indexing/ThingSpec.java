package app.indexing;

import thing.BaseThingBuilder;

/**
 * Interface representing a Thing that can be put in the index.
 */
public interface ThingSpec {
    /**
     * Builder of a thing to put in the index.
     */
    public static class Builder extends BaseThingBuilder {
        /**
         * The entity type defaults to "Thing" when none is given.
         */
        public Builder() {
            this("Thing");
        }

        public Builder(String entityType) {
            super(entityType);
        }
    }
}
