package app.indexing;

import thing.BaseThingException;

/**
 * Interface representing a Thing that can be put in the index.
 */
public interface ThingSpec {
    /**
     * Exception thrown whenever something is wrong with a thing being indexed.
     */
    public static class ThingException extends BaseThingException {
        /**
         * The entity type defaults to "Thing" when none is given.
         */
        public ThingException() {
            this("Thing");
        }

        public ThingException(String entityType) {
            super(entityType);
        }
    }
}
