/*
 * Tests the promoted-apps screen as it is reached from the main screen's button: the list, the
 * detail page and back, the store links, a failed fetch, and the screen being stopped or recreated
 * before the reply arrives. Every test starts CatalogueServer on the fixed port, so stopServer
 * must stop it after each test before the next one can bind.
 */
package ru.evvivio.minecraft.modsforminecraft;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;
import static ru.evvivio.minecraft.modsforminecraft.AppDriver.*;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import catalogue.CatalogueServer;

import java.io.File;
import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import ru.evvivio.minecraft.modsforminecraft.AppPromote.AppsPromoteActivity;

@RunWith(RobolectricTestRunner.class)
public class AppsPromoteActivityTest {

    /**
     * Every test must assign this, because stopServer calls stop on it unconditionally.
     */
    HttpServer server;

    @After
    public void stopServer() {
        server.stop(0);
    }

    /** Opens the promoted apps the way a person does: the main screen's button. */
    AppsPromoteActivity openFromMainScreen(File data) throws Exception {
        // Also starts the server that MainActivity's own catalogue fetch reaches.
        server = CatalogueServer.start(data);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.button_apps).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        // Checks that the button really targets AppsPromoteActivity, then builds that activity
        // from the same Intent so that any extras are carried over.
        assertEquals(AppsPromoteActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(AppsPromoteActivity.class, intent).setup().get();
    }

    AppsPromoteActivity openList() throws Exception {
        AppsPromoteActivity activity = openFromMainScreen(CatalogueServer.DATA);
        waitForBothApps(activity);
        return activity;
    }

    static void waitForBothApps(AppsPromoteActivity activity) {
        // The served data holds exactly two apps, so a count of 2 means the list is complete;
        // checking the recycler id first avoids a null from shownList's fallback.
        waitUntil(() -> activity.findViewById(R.id.pageRecycler) != null
                && shownList(activity).getChildCount() == 2);
    }

    @Test
    public void mainScreenButtonOpensListOfPromotedApps() throws Exception {
        AppsPromoteActivity activity = openList();

        assertEquals(Arrays.asList("Sky Maps", "Skin Box"), names(shownList(activity), R.id.text_piar_item));
    }

    @Test
    public void rowOpensAppPageAndBackReturnsToList() throws Exception {
        AppsPromoteActivity activity = openList();
        // Row 1 is "Skin Box"; its detail page replaces the list until back is pressed.
        shownList(activity).getChildAt(1).performClick();
        waitUntil(() -> activity.findViewById(R.id.textView_title_fullpage) != null);

        assertEquals("Skin Box", ((TextView) activity.findViewById(R.id.textView_title_fullpage)).getText());
        assertEquals("Skins for your player.",
                ((TextView) activity.findViewById(R.id.textView_descrip_fullpage)).getText());

        activity.onBackPressed();
        waitUntil(() -> activity.findViewById(R.id.pageRecycler) != null);
        // After back, the detail title is gone from the view tree, which shows the page was popped
        // and not just covered.
        assertEquals(null, activity.findViewById(R.id.textView_title_fullpage));
    }

    @Test
    public void rowAndPageButtonsOpenTheAppInTheStore() throws Exception {
        AppsPromoteActivity activity = openList();
        RecyclerView list = shownList(activity);
        // The row's own button goes straight to the store page for row 0, "Sky Maps", without
        // opening the detail page.
        list.getChildAt(0).findViewById(R.id.button_piar_item).performClick();
        assertEquals(Uri.parse("market://details?id=com.example.skymaps"),
                shadowOf(activity).getNextStartedActivity().getData());

        // For row 1 the store is reached through the detail page's button, which is checked for
        // both the VIEW action and the package URI.
        list.getChildAt(1).performClick();
        waitUntil(() -> activity.findViewById(R.id.button_down_fullpage) != null);
        activity.findViewById(R.id.button_down_fullpage).performClick();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(Uri.parse("market://details?id=com.example.skinbox"), store.getData());
    }

    @Test
    public void failedFetchLeavesTheScreenEmptyAndRunning() throws Exception {
        // With no such folder every request gets a 404, so no list should ever be added.
        AppsPromoteActivity activity = openFromMainScreen(new File("no-such-folder"));
        settle();

        // Zero children in piar_cont means no list fragment was attached at all.
        assertEquals(0, ((ViewGroup) activity.findViewById(R.id.piar_cont)).getChildCount());
        assertFalse(activity.isFinishing());
    }

    /** The answer may come while the screen is stopped, or after a rotation that restored the list. */
    @Test
    public void oneListAfterLeavingBeforeTheAnswerOrRotating() throws Exception {
        server = CatalogueServer.start(CatalogueServer.DATA);
        // The screen is paused, has its state saved and is stopped before settle lets the reply
        // arrive, so the reply is handled while the screen is stopped.
        ActivityController<AppsPromoteActivity> left = Robolectric.buildActivity(AppsPromoteActivity.class).create();
        left.start().resume().pause().saveInstanceState(new Bundle()).stop();
        settle();
        // After coming back, the list must still show up with both apps.
        AppsPromoteActivity back = left.start().resume().visible().get();
        waitForBothApps(back);

        ActivityController<AppsPromoteActivity> rotated = Robolectric.buildActivity(AppsPromoteActivity.class).setup();
        waitUntil(() -> rotated.get().findViewById(R.id.pageRecycler) != null);
        // recreate imitates a rotation: the restored fragment and the reply that arrives late must
        // not both add a list.
        rotated.recreate();
        settle();
        AppsPromoteActivity again = rotated.get();
        // Exactly one child in piar_cont shows the lists did not stack, and the names show it is
        // still complete.
        assertEquals(1, ((ViewGroup) again.findViewById(R.id.piar_cont)).getChildCount());
        assertEquals(Arrays.asList("Sky Maps", "Skin Box"), names(shownList(again), R.id.text_piar_item));
    }
}
