// Replaces: the per-procedure logic of the association's web service (small working stand-in).
package stubs;

import java.util.List;
import java.util.Map;

/** Computes the rows of one procedure from the service's tables and the request. */
public interface Handler {
    List<Map<String, String>> handle(Request r) throws StubError;
}
