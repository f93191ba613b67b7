/*
 * IndexingException subtype for quota failures; the reason becomes its message.
 */
package app.indexing;

public class IndexingQuotaException extends IndexingException {
    public IndexingQuotaException(String reason) {
        super(reason);
    }
}
