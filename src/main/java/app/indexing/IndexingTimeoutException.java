/*
 * Non-final timeout error; catching it also catches SessionTimeoutException.
 */
package app.indexing;

public class IndexingTimeoutException extends IndexingException {
    public IndexingTimeoutException(String message) {
        super(message);
    }
}
