/*
 * Robolectric tests drive the splash, SSA, upload and reminder screens and compare the
 * FirebaseAnalytics events recorded, which events() flattens into one string per event. Each test
 * starts with the main looper drained and the record cleared. Tests that wait on delayed or
 * background work idle the looper or stop the executor before they read.
 */
package app.analytics;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.google.firebase.analytics.FirebaseAnalytics;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.cloud.CosUploader;
import app.reminder.ReminderActivity;
import app.splash.SplashActivity;
import q.ae.c.sb.SSA;

/**
 * Each kind of event the screens' jobs log reaches the Firebase stand-in with the parameters the
 * code builds. Event names and parameter keys are hidden ("\uFFFD"), so the count and the values are
 * what a run reads; values put under the one hidden key keep the last.
 */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {

    private static final String HIDDEN = "\uFFFD";

    @Before
    public void clear() {
        // Work posted by app startup runs now, before the clear, so its events do not land in this
        // test's list.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        FirebaseAnalytics.clearLoggedEvents();
    }

    /** Each logged event as its name followed by its parameter values. */
    private static List<String> events() {
        List<String> events = new ArrayList<>();
        for (FirebaseAnalytics.LoggedEvent event : FirebaseAnalytics.loggedEvents()) {
            // A parameterless event is just its name. Each value adds a space and its text, so an
            // empty value shows as a trailing space, as in the purchase test's first event.
            StringBuilder text = new StringBuilder(event.name);
            Bundle params = event.params;
            for (String key : params.keySet()) {
                text.append(' ').append(params.get(key));
            }
            events.add(text.toString());
        }
        return events;
    }

    @Test
    public void splashLogsTheSessionStart() {
        Robolectric.buildActivity(SplashActivity.class).create();
        // Two events, neither with parameters.
        assertEquals(List.of(HIDDEN, HIDDEN), events());
    }

    /** SSA opened as in SSATest; the buy attempt logs the plan, its failure the store's reason. */
    @Test
    public void purchaseAttemptLogsThePlanAndTheFailure() {
        SSA screen = Robolectric.buildActivity(SSA.class).create().start().resume().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // Events from opening the screen are dropped, so only the click's events count.
        FirebaseAnalytics.clearLoggedEvents();
        screen.binding.cardContainer.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(List.of(HIDDEN + " ", HIDDEN + " " + HIDDEN), events());
    }

    /** The upload goes to a closed port on this machine and fails there; the event is logged first. */
    @Test
    public void uploadLogsItsType() throws Exception {
        // Port 0 gets a free loopback port. Closing the socket leaves nothing listening there, so
        // the upload's connection fails.
        int closedPort;
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            closedPort = socket.getLocalPort();
        }
        System.setProperty("futureme.cos.endpoint", "http://127.0.0.1:" + closedPort);
        CosUploader uploader = new CosUploader(RuntimeEnvironment.getApplication());
        try {
            uploader.uploadToCos(2, "/nonexistent/face.png", 1, "/nonexistent/out.png");
            // Shutting down and awaiting the executor lets the background upload finish before the
            // events are read.
            uploader.uploadService.executor.shutdown();
            uploader.uploadService.executor.awaitTermination(20, TimeUnit.SECONDS);
        } finally {
            // Cleared in finally so the endpoint does not carry into later tests.
            System.clearProperty("futureme.cos.endpoint");
        }
        // One event, whose single value is the hidden text followed by the first argument, 2.
        assertEquals(List.of(HIDDEN + " " + HIDDEN + "2"), events());
    }

    /**
     * The order id the form shows is read under the same hidden key as the request date, so no stored
     * state gives both; the test sets the form's order id as loadData does from a stored one.
     */
    @Test
    public void refundPageAndSubmitAreLogged() {
        ReminderActivity form = Robolectric.buildActivity(ReminderActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ReminderActivity.class)).setup().get();
        // Opening the form logs one event without parameters.
        assertEquals(List.of(HIDDEN), events());
        form.inputText = "order-1";
        form.binding.reasonEdit.setText("changed my mind");
        form.binding.btnContinue.performClick();
        // Submitting adds a second event, also without parameters.
        assertEquals(List.of(HIDDEN, HIDDEN), events());
    }
}
