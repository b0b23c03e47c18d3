package app.error;

/**
 * Exception thrown when an error occurs. Because it is a subclass of
 * {@link Exception}, it is a checked exception.
 */
public class AppException extends Exception {

    public static final long serialVersionUID = 1L;

    /**
     * Construct a new app exception with the specified cause.
     */
    public AppException(Throwable cause) {
        super(cause);
    }

}
