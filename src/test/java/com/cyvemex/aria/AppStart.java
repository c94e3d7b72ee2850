package com.cyvemex.aria;

import backend.MediaBackend;

import com.cyvemex.aria.activities.ActivityMain;

import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The app's start here: Robolectric hosts ActivityMain against the server stand-in serving
 * stubs/videos.json, and the screen's texts are printed. Run: mvn -q test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        MediaBackend backend = new MediaBackend(Paths.get("stubs/videos.json"));
        // Must run before the activity starts, so its first request goes through the proxy to this
        // server.
        backend.point();
        ActivityMain app = Robolectric.buildActivity(ActivityMain.class).setup().get();
        Screen.settle();
        for (String text : Screen.read(app)) {
            System.out.println("| " + text);
        }
        // Prints null when no toast was shown.
        System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        backend.stop();
    }
}
