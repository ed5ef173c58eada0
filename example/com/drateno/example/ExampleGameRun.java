package com.drateno.example;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.drateno.stub.server.BackendServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Runs the example game under Robolectric against the stand-in backend (stubs/server), playing the
 * player's part: it waits for the ads, watches them for six seconds, then taps their Close buttons.
 * Run: mvn -B test -Dtest=ExampleGameRun
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleGameRun {

    @Test
    public void play() throws Exception {
        // Stopped in the finally below, so a failed run does not leave port 18321 bound for the
        // next one.
        BackendServer backend = new BackendServer(18321, new File("stubs/server"));
        backend.start();
        try {
            ViewGroup content = Robolectric.buildActivity(ExampleGameActivity.class).setup().get().findViewById(android.R.id.content);
            // Waits at most 100 rounds, about 10 s, for three Close buttons. The sleep gives the
            // backend real time to answer. idleFor runs the main-thread work that is due,
            // including the activity's 500 ms polling.
            for (int i = 0; i < 100 && closeButtons(content).size() < 3; i++) {
                Thread.sleep(100);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            }
            System.out.println("[player] " + closeButtons(content).size() + " ads on screen; watching for 6 s");
            // idleFor moves the paused main looper's clock on 6 s without waiting that long in
            // real time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
            // The list is taken once, top first, so each tap closes the ad that is above the rest.
            for (Button close : closeButtons(content)) {
                System.out.println("[player] taps Close");
                close.performClick();
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            }
            // Gives other threads half a second of real time before the backend stops.
            Thread.sleep(500);
        } finally {
            backend.stop();
        }
    }

    /** The Close buttons on screen, the one on top first. */
    private static List<Button> closeButtons(View view) {
        List<Button> found = new ArrayList<>();
        if (view instanceof Button && "Close".contentEquals(((Button) view).getText())) {
            found.add((Button) view);
        } else if (view instanceof ViewGroup) {
            // Walks the children last to first because the last child is drawn on top, so the
            // topmost Close comes first.
            for (int i = ((ViewGroup) view).getChildCount() - 1; i >= 0; i--) {
                found.addAll(closeButtons(((ViewGroup) view).getChildAt(i)));
            }
        }
        return found;
    }
}
