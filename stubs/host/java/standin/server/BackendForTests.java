package standin.server;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

/**
 * Part of the backend stand-in: starts it once for a whole test run (a surefire listener), before any App
 * of any test reads its base URL, so that every Robolectric sandbox reaches the same server.
 */
public class BackendForTests extends RunListener {
    @Override
    public void testRunStarted(Description description) throws Exception {
        BackendServer.forTests();
    }
}
