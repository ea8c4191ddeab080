/*
 * Drives MainActivity against the files CatalogueServer serves: tab contents, the mod detail page,
 * downloads through the row and page buttons, fallback to backup URLs, rejected inputs and the
 * launch button. Downloads are expected under games/mods in external storage, named after the mod
 * plus its extension, and assertServed compares them byte for byte with the served file.
 * serveCatalogue and stopServer give every test its own server on the fixed port.
 */
package ru.evvivio.minecraft.modsforminecraft;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static ru.evvivio.minecraft.modsforminecraft.AppDriver.*;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import catalogue.CatalogueServer;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import ru.evvivio.minecraft.modsforminecraft.Downloader.ModsDownloader;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Has the same host as mods_url, so the direct ModsDownloader calls below reach the same local
     * server.
     */
    static final String HOST = "http://apps-host.example/";
    HttpServer server;
    File mods;

    @Before
    public void serveCatalogue() throws Exception {
        server = CatalogueServer.start(CatalogueServer.DATA);
        // Example: the page button for "Fire Staff" should write "Fire Staff.js" and "Fire
        // Staff.zip" here.
        mods = new File(Environment.getExternalStorageDirectory(), "games/mods");
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    static void assertServed(String path, File downloaded) throws Exception {
        // For example, the path "mods/fire_staff.js" is read from the data folder and must equal
        // the downloaded "Fire Staff.js" exactly.
        assertArrayEquals(Files.readAllBytes(new File(CatalogueServer.DATA, path).toPath()),
                Files.readAllBytes(downloaded.toPath()));
    }

    @Test
    public void catalogueFillsEightTabsAndTabOneListsEveryMod() {
        MainActivity activity = startWithTabs();

        List<String> titles = new ArrayList<>();
        for (int i = 0; i < activity.pager.getAdapter().getCount(); i++) {
            titles.add(activity.pager.getAdapter().getPageTitle(i).toString());
        }
        // Tab order and titles are fixed; tab 0 lists every mod in catalogue order: Zombie Horde,
        // Laser Sword, Cow Army, Fire Staff, Clear Sky.
        assertEquals(Arrays.asList("All", "Mobs", "Weapon", "Resources", "Other", "Magic", "Technology", "View"),
                titles);
        assertEquals(Arrays.asList("Zombie Horde", "Laser Sword", "Cow Army", "Fire Staff", "Clear Sky"),
                names(shownList(activity), R.id.text_item_row));
    }

    @Test
    public void failedCatalogueFetchLeavesTheAppRunning() throws Exception {
        // The running server is stopped first because the new one needs the same port; with a
        // missing folder every request gets a 404.
        server.stop(0);
        server = CatalogueServer.start(new File("no-such-folder"));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();

        // A failed fetch never reaches onSuccess, so the pager keeps a null adapter.
        assertNull(activity.pager.getAdapter());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void categoryTabListsOnlyItsTagEvenWhenBuiltAgain() {
        MainActivity activity = startWithTabs();
        // Tab 1 is "Mobs"; tab 4, "Other", has no mods in the data, so its list is empty.
        activity.pager.setCurrentItem(1, false);
        waitUntil(() -> names(shownList(activity), R.id.text_item_row).contains("Cow Army"));
        activity.pager.setCurrentItem(4, false);
        waitUntil(() -> shownList(activity).getAdapter().getItemCount() == 0);
        // Going from tab 4 back to tab 1 moves three pages, beyond the pager's default offscreen
        // limit of one, so tab 1's view was destroyed and is built again. The test checks that
        // rebuilding filters by tag again and does not add rows twice.
        activity.pager.setCurrentItem(1, false);
        settle();

        assertEquals(Arrays.asList("Zombie Horde", "Cow Army"), names(shownList(activity), R.id.text_item_row));
    }

    @Test
    public void rowOpensModPageThatIgnoresRowTapsUntilBack() {
        MainActivity activity = startWithTabs();
        RecyclerView list = shownList(activity);
        // Row 3 is "Fire Staff".
        list.getChildAt(3).performClick();
        waitUntil(() -> activity.findViewById(R.id.textView_title_fullpage) != null);

        assertEquals("Fire Staff", ((TextView) activity.findViewById(R.id.textView_title_fullpage)).getText());
        assertEquals("A staff that throws fire balls.",
                ((TextView) activity.findViewById(R.id.textView_descrip_fullpage)).getText());

        // The old list is still attached under the detail page; taps on a row and on its button
        // must change nothing: one back-stack entry, the same title, and no progress dialog.
        list.getChildAt(0).performClick();
        list.getChildAt(0).findViewById(R.id.button_item_row).performClick();
        settle();
        assertEquals(1, activity.getSupportFragmentManager().getBackStackEntryCount());
        assertEquals("Fire Staff", ((TextView) activity.findViewById(R.id.textView_title_fullpage)).getText());
        assertNull(ShadowDialog.getLatestDialog());

        // Back pops the single entry, and the detail views leave the tree.
        activity.onBackPressed();
        waitUntil(() -> activity.findViewById(R.id.textView_title_fullpage) == null);
        assertEquals(0, activity.getSupportFragmentManager().getBackStackEntryCount());
    }

    @Test
    public void modPageButtonDownloadsTheMod() throws Exception {
        MainActivity activity = startWithTabs();
        shownList(activity).getChildAt(3).performClick();
        waitUntil(() -> activity.findViewById(R.id.button_down_fullpage) != null);
        activity.findViewById(R.id.button_down_fullpage).performClick();
        // Waits for both hand-over Intents, the script and the texture pack, which are sent only
        // after their files are written.
        started(activity, 2);

        assertServed("mods/fire_staff.js", new File(mods, "Fire Staff.js"));
        assertServed("mods/fire_staff.zip", new File(mods, "Fire Staff.zip"));
    }

    @Test
    public void rowButtonDownloadsModAndHandsItToBlockLauncherWhileLaunchWaits() throws Exception {
        MainActivity activity = startWithTabs();
        shownList(activity).getChildAt(0).findViewById(R.id.button_item_row).performClick();
        // The progress dialog is shown as soon as the button is clicked, before any file arrives.
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.mods_d), shadowOf(progress).getMessage().toString());

        // Step the main looper one message at a time to see the launch button while files arrive.
        List<Boolean> launchEnabled = new ArrayList<>();
        List<Intent> intents = new ArrayList<>();
        // Unlike waitUntil, this runs one main-looper task at a time, so a button that is turned
        // off and then on again between two checks still leaves a false in launchEnabled.
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        long end = System.currentTimeMillis() + 15000;
        while (intents.size() < 2 && System.currentTimeMillis() < end) {
            // When nothing is queued, the short sleep lets the download threads post their next
            // step.
            if (looper.isIdle()) {
                Thread.sleep(5);
            } else {
                looper.runOneTask();
                launchEnabled.add(activity.launchButton.isEnabled());
            }
            // Drains every Intent started so far; the loop ends once both hand-overs have been
            // seen or 15 seconds have passed.
            for (Intent i; (i = shadowOf(activity).getNextStartedActivity()) != null; ) intents.add(i);
        }

        File script = new File(mods, "Zombie Horde.js");
        File texture = new File(mods, "Zombie Horde.zip");
        assertServed("mods/zombie_horde.js", script);
        assertServed("mods/zombie_horde.zip", texture);
        // The two downloads run side by side, so either may be handed over first.
        Map<String, Uri> handedOver = new HashMap<>();
        // Keyed by action, so two Intents with the same action would collapse into one entry, and
        // the size check below would catch that.
        for (Intent intent : intents) handedOver.put(intent.getAction(), intent.getData());
        assertEquals(Uri.fromFile(script), handedOver.get(BLOCK_LAUNCHER + ".action.IMPORT_SCRIPT"));
        assertEquals(Uri.fromFile(texture), handedOver.get(BLOCK_LAUNCHER + ".action.SET_TEXTUREPACK"));
        assertEquals(2, handedOver.size());
        // The launch button must have been off at some point during the downloads, be back on at
        // the end, and the dialog must be closed.
        assertTrue(launchEnabled.contains(false));
        assertTrue(activity.launchButton.isEnabled());
        assertFalse(progress.isShowing());
    }

    @Test
    public void failedPrimaryUrlFallsBackToBackupAndBothFailingSaysUnavailable() throws Exception {
        MainActivity activity = startWithTabs();
        // Row 1 is "Laser Sword", whose primary URLs get a 404, so the saved files must match the
        // copies under mods/backup.
        shownList(activity).getChildAt(1).findViewById(R.id.button_item_row).performClick();
        started(activity, 2);
        assertServed("mods/backup/laser_sword.js", new File(mods, "Laser Sword.js"));
        assertServed("mods/backup/laser_sword.zip", new File(mods, "Laser Sword.zip"));

        // Arguments are the URL, the backup URL, the name and the format; both URLs give a 404
        // here.
        new ModsDownloader(activity).downloadMod(HOST + "mods/gone.js", HOST + "mods/backup/gone.js", "Gone", ".js");
        waitUntil(() -> "Mod unavailable now".equals(ShadowToast.getTextOfLatestToast()));
        // When both URLs fail, a toast is the only result: no file is handed over.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void emptyUrlAndNameLeavingModsFolderDownloadNothing() throws Exception {
        MainActivity activity = startWithTabs();
        // Row 2 is "Cow Army": only its script is handed over, and no texture file may appear
        // after settling.
        shownList(activity).getChildAt(2).findViewById(R.id.button_item_row).performClick();
        assertEquals(BLOCK_LAUNCHER + ".action.IMPORT_SCRIPT", started(activity, 1).get(0).getAction());
        settle();
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(new File(mods, "Cow Army.zip").exists());

        // A name that resolves outside the mods folder, with an empty backup URL, must end in the
        // same "unavailable" toast and write nothing outside the folder.
        new ModsDownloader(activity).downloadMod(HOST + "mods/zombie_horde.js", "", "../Escaped", ".js");
        settle();
        assertEquals("Mod unavailable now", ShadowToast.getTextOfLatestToast());
        assertFalse(new File(mods, "../Escaped.js").exists());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void launchButtonStartsBlockLauncherOrElseItsStorePage() throws Exception {
        // The test does not wait for the tabs, because the launch button works before the
        // catalogue arrives.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.launchButton.performClick();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(Uri.parse("market://details?id=" + BLOCK_LAUNCHER), store.getData());

        // Registering the package on the same activity changes the next click's result, which
        // shows the launch Intent is looked up again on each click.
        installBlockLauncher();
        activity.launchButton.performClick();
        Intent launch = shadowOf(activity).getNextStartedActivity();
        assertEquals(BLOCK_LAUNCHER, launch.getComponent().getPackageName());
        assertTrue(launch.hasCategory(Intent.CATEGORY_LAUNCHER));
    }
}
