package app.indexing;

import core.CoreException;

/**
 * Base class for indexing errors.
 */
public class IndexingException extends CoreException {
    /**
     * The message is passed unchanged to CoreException.
     */
    public IndexingException(String message) {
        super(message);
    }
}
