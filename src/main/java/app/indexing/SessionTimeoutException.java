/*
 * Final timeout subtype, also caught by IndexingTimeoutException or IndexingException handlers.
 */
package app.indexing;

public final class SessionTimeoutException extends IndexingTimeoutException {
    public SessionTimeoutException(String reason) {
        super(reason);
    }
}
