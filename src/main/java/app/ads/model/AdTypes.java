/*
 * Defines AdRecord, a plain mutable record of one ad entry, nested in an interface so it is
 * implicitly public and static.
 */
package app.ads.model;

public interface AdTypes {

    class AdRecord {
        public String type;
        public long timestamp;
        public String title;
        public long startTime;
        public long endTime;
        public String url;
        public Object payload;
    }
}
