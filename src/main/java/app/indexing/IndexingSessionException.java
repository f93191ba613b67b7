/*
 * Final IndexingException subtype; the reason passes straight through as its message.
 */
package app.indexing;

public final class IndexingSessionException extends IndexingException {
    public IndexingSessionException(String reason) {
        super(reason);
    }
}
