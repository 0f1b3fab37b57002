// Replaces: the error replies of the association's web service (small working stand-in).
package stubs;

/** Thrown by a handler; the service answers with ROOT/ERROR_CODE 1 and this message. */
public class StubError extends Exception {
    public StubError(String message) {
        super(message);
    }
}
