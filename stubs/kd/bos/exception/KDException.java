/* Stand-in for the host platform's business exception. */
package kd.bos.exception;

public class KDException extends RuntimeException {

    /** An exception with a message. */
    public KDException(String message) {
        super(message);
    }
}
