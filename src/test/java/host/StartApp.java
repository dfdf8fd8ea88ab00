/*
 * Runs AppHost for start.seconds seconds of looper time, 5 by default, and prints one SCREEN line
 * for each screen that came up.
 */
package host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** The README's start command: launches the app and prints each screen that comes up. */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() {
        AppHost host = new AppHost();
        // Long.getLong reads a system property, so -Dstart.seconds=20 follows the app for 20
        // seconds.
        host.launch(Duration.ofSeconds(Long.getLong("start.seconds", 5)));
        for (AppHost.Screen screen : host.screens) {
            System.out.println("SCREEN " + screen);
        }
    }
}
