/*
 * Test helpers shared by the Robolectric tests. Network replies come from background threads but
 * are delivered through the paused main looper, which nothing runs unless the test advances it, so
 * every wait goes through waitUntil. settle, startWithTabs and started are built on it. shownList
 * picks the visible page's RecyclerView, and installBlockLauncher registers the launcher package
 * so that getLaunchIntentForPackage finds it.
 */
package ru.evvivio.minecraft.modsforminecraft;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

/** Drives the app as a person would: waits on the main looper, reads lists, collects Intents. */
final class AppDriver {

    static final String BLOCK_LAUNCHER = MainActivity.BLOCK_LAUNCHER;

    /** Runs the main looper until the condition holds; the network answers on other threads. */
    static void waitUntil(BooleanSupplier condition) {
        // Every wait fails after 15 seconds rather than hanging the build.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            // idleFor runs the main-looper tasks due in the next 20 ms of fake time; the short
            // sleep lets the HTTP threads post their replies.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Runs the main looper for a while, for answers that change nothing on the screen. */
    static void settle() {
        long end = System.currentTimeMillis() + 1500;
        // The condition is wall-clock time alone, so settle always lasts about 1.5 s and stays
        // well inside the 15 s limit.
        waitUntil(() -> System.currentTimeMillis() > end);
    }

    static MainActivity startWithTabs() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // An adapter alone does not mean the first page has been laid out, so this waits for rows
        // as well.
        waitUntil(() -> activity.pager.getAdapter() != null && shownList(activity).getChildCount() > 0);
        return activity;
    }

    /** The list of the page that the activity shows now. */
    static RecyclerView shownList(FragmentActivity activity) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            // The pager also builds the pages beside the current one; FragmentPagerAdapter marks
            // only the current page's fragment as visible to the user, so the hint chooses the
            // right list.
            if (fragment.getUserVisibleHint() && fragment.getView() instanceof RecyclerView) {
                return (RecyclerView) fragment.getView();
            }
        }
        // Used when no fragment view qualifies; it returns null if the layout has no such id.
        return (RecyclerView) activity.findViewById(R.id.pageRecycler);
    }

    static List<String> names(RecyclerView list, int textId) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Counts only the rows that are attached and laid out, not every item of the adapter,
            // and each row must contain a TextView with textId.
            names.add(((TextView) list.getChildAt(i).findViewById(textId)).getText().toString());
        }
        return names;
    }

    /** Waits for the activity to start this many activities and returns their Intents. */
    static List<Intent> started(Activity activity, int count) {
        List<Intent> intents = new ArrayList<>();
        waitUntil(() -> {
            // Drains every Intent queued so far on each pass, so the returned list may hold more
            // than count.
            for (Intent i; (i = shadowOf(activity).getNextStartedActivity()) != null; ) intents.add(i);
            return intents.size() >= count;
        });
        return intents;
    }

    /** The host's stand-in: BlockLauncher as an installed package with a launcher activity. */
    static void installBlockLauncher() throws Exception {
        ComponentName launcher = new ComponentName(BLOCK_LAUNCHER, BLOCK_LAUNCHER + ".Launcher");
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        packages.addActivityIfNotPresent(launcher);
        // The MAIN/LAUNCHER filter is what lets getLaunchIntentForPackage resolve the package; the
        // ".Launcher" class name only needs to be consistent.
        packages.addIntentFilterForActivity(launcher, filter);
    }
}
