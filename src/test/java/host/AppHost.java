/*
 * Plays the launcher for the app under Robolectric. launch registers MediaProvider, finds the
 * manifest's launcher activity and starts it, then advances the main looper's clock in 100 ms
 * steps. After each step it starts every activity intent the app has fired since the step before.
 * start builds each activity up to resumed, or records the exception it threw, and collectTexts
 * walks the visible view tree for the texts shown. Every result goes into screens in start order.
 */
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.providers.media.MediaProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The host's part, played in Robolectric: starts the manifest's launcher activity, runs the main
 * looper, and starts each activity the app asks for, recording every screen that comes up.
 */
public final class AppHost {

    /** A screen that came up: its activity and the texts it shows. */
    public static final class Screen {
        /**
         * The activity's class name, as taken from the intent's component.
         */
        public final String name;
        public final Activity activity;
        public final List<String> texts;
        /**
         * Null when the activity started; otherwise the exception it threw, and then activity is
         * null and texts is empty.
         */
        public final Throwable error;

        Screen(String name, Activity activity, List<String> texts, Throwable error) {
            this.name = name;
            this.activity = activity;
            this.texts = texts;
            this.error = error;
        }

        @Override
        public String toString() {
            // A failed screen prints its error and the app frame where it arose; a started screen
            // prints its texts.
            return name + (error != null ? " failed to start: " + error + " at " + appFrame(error) : " " + texts);
        }

        /** The app's own line where the start failed: the first frame outside the framework. */
        private static StackTraceElement appFrame(Throwable error) {
            for (StackTraceElement frame : error.getStackTrace()) {
                // Matches on package prefix, so a frame such as android.app.Activity is skipped
                // while the app's own classes are returned; null when every frame belongs to the
                // framework.
                if (!frame.getClassName().matches("(android|java|jdk|sun|org\\.robolectric|com\\.android)\\..*")) {
                    return frame;
                }
            }
            return null;
        }
    }

    public final List<Screen> screens = new ArrayList<>();

    /** Launches the app and follows it for the given time of the main looper's clock. */
    public List<Screen> launch(Duration time) {
        android.app.Application context = RuntimeEnvironment.getApplication();
        // Registered before anything starts, so the app's queries to the media authority find a
        // provider.
        Robolectric.setupContentProvider(MediaProvider.class, MediaProvider.AUTHORITY);
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context.getPackageName());
        List<ResolveInfo> launchers = context.getPackageManager().queryIntentActivities(main, 0);
        // Takes the first launcher match; an app with none would throw IndexOutOfBoundsException
        // here.
        main.setClassName(context, launchers.get(0).activityInfo.name);
        start(main);
        // With 5 seconds, time goes 5000, 4900, … 0 ms, so the looper is idled 51 times, covering
        // 5.1 seconds. Each step idles first and then drains every started activity, including
        // those started by activities built within the same drain.
        for (Duration step = Duration.ofMillis(100); !time.isNegative(); time = time.minus(step)) {
            shadowOf(Looper.getMainLooper()).idleFor(step);
            Intent next;
            while ((next = shadowOf(context).getNextStartedActivity()) != null) {
                start(next);
            }
        }
        return screens;
    }

    private void start(Intent intent) {
        // An implicit intent with no component is dropped without recording a screen.
        if (intent.getComponent() == null) {
            return;
        }
        String name = intent.getComponent().getClassName();
        Activity activity;
        try {
            // setup() takes the activity through create, start and resume. A missing class or any
            // RuntimeException is kept as a failed screen instead of ending the launch.
            activity = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), intent).setup().get();
        } catch (ClassNotFoundException | RuntimeException e) {
            screens.add(new Screen(name, null, new ArrayList<>(), e));
            return;
        }
        List<String> texts = new ArrayList<>();
        collectTexts(activity.getWindow().getDecorView(), texts);
        screens.add(new Screen(name, activity, texts, null));
    }

    private static void collectTexts(View view, List<String> texts) {
        // A view that is not visible hides its whole subtree, so the walk stops there.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are skipped; buttons and edit fields are TextViews too, so their text is
        // gathered as well.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
