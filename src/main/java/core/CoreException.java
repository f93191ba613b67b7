package core;

/**
 * Base of the app's own checked exceptions.
 */
public class CoreException extends Exception {
    /**
     * Only a message is taken; there is no constructor that chains a cause.
     */
    public CoreException(String message) {
        super(message);
    }
}
