/*
 * Runs the app from start to finish: CatalogueServer serves its data folder, the launcher package
 * is registered, and MainActivity waits for its tabs. Then each tab is visited and its rows are
 * printed, the promoted-apps screen is opened through its button, and both screens are drawn to
 * PNG files. NATIVE graphics mode is needed so that drawing the decor view produces real pixels.
 */
package ru.evvivio.minecraft.modsforminecraft;

import static org.robolectric.Shadows.shadowOf;
import static ru.evvivio.minecraft.modsforminecraft.AppDriver.*;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.sun.net.httpserver.HttpServer;

import catalogue.CatalogueServer;

import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import ru.evvivio.minecraft.modsforminecraft.AppPromote.AppsPromoteActivity;

/**
 * The app's start under Robolectric (README): the catalogue stand-in in stubs/ answers, BlockLauncher
 * stands as an installed package, and MainActivity runs. Prints each tab and the promoted apps, and
 * saves screenshots under target/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        HttpServer server = CatalogueServer.start(CatalogueServer.DATA);
        installBlockLauncher();
        MainActivity main = startWithTabs();
        for (int i = 0; i < main.pager.getAdapter().getCount(); i++) {
            // No smooth scroll, so the page switches at once; settle then gives that page's
            // fragment time to build and bind its rows.
            main.pager.setCurrentItem(i, false);
            settle();
            System.out.println("Tab " + (i + 1) + " " + main.pager.getAdapter().getPageTitle(i) + ": "
                    + names(shownList(main), R.id.text_item_row));
        }
        main.pager.setCurrentItem(0, false);
        screenshot(main, shownList(main), "target/start.png");

        main.findViewById(R.id.button_apps).performClick();
        // Robolectric only records the Intent from the click, so the test builds the target
        // activity itself from that Intent.
        AppsPromoteActivity apps = Robolectric.buildActivity(AppsPromoteActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        waitUntil(() -> apps.findViewById(R.id.pageRecycler) != null && shownList(apps).getChildCount() > 0);
        System.out.println("Promoted apps (More apps button): " + names(shownList(apps), R.id.text_piar_item));
        screenshot(apps, shownList(apps), "target/apps.png");
        server.stop(0);
    }

    static void screenshot(Activity activity, RecyclerView list, String path) throws Exception {
        waitUntil(() -> {
            // Waits until every visible row shows an image, so the screenshot does not catch rows
            // still loading; each row's first child must be an ImageView, or the cast throws.
            if (list.getChildCount() == 0) return false;
            for (int i = 0; i < list.getChildCount(); i++) {
                ImageView image = (ImageView) ((ViewGroup) list.getChildAt(i)).getChildAt(0);
                if (image.getDrawable() == null) return false;
            }
            return true;
        });
        View screen = activity.getWindow().getDecorView();
        // The bitmap is the size of the decor view, so it covers the whole window, including both
        // buttons.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (OutputStream out = new FileOutputStream(path)) {
            // PNG is lossless, so the quality value of 100 has no effect here.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + path);
    }
}
