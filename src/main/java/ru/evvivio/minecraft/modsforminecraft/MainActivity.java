/*
 * Sets up the main screen: a launch button, a button that opens AppsPromoteActivity, and a
 * ViewPager that stays without an adapter until the catalogue request succeeds. The reply is
 * parsed on the callback into dataArray, and the adapter is created only after that loop, so the
 * pages it builds see the finished list. Through RunBlockLauncher, other code passes back
 * downloaded files, which are sent to the BLOCK_LAUNCHER package as Intents, and turns the launch
 * button on or off.
 */
package ru.evvivio.minecraft.modsforminecraft;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.io.File;
import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ru.evvivio.minecraft.modsforminecraft.Adapters.CustomPagerAdapter;
import ru.evvivio.minecraft.modsforminecraft.AppPromote.AppsPromoteActivity;
import ru.evvivio.minecraft.modsforminecraft.Data.ModsJsonInformation;
import ru.evvivio.minecraft.modsforminecraft.Interface.RunBlockLauncher;

/**
 * Fetches the mods JSON, fills dataArray, and only then gives the pager its tabs. Downloaded mods
 * are handed to BlockLauncher.
 */
public class MainActivity extends FragmentActivity implements RunBlockLauncher {

    /**
     * Used to get the launch Intent, to build the store URI and as the prefix of both import
     * actions; package-private so the tests reuse it.
     */
    static final String BLOCK_LAUNCHER = "net.zhuoweizhang.mcpelauncher";

    /**
     * Public because MyPagerFragments reads this list directly from the activity.
     */
    public ArrayList <ModsJsonInformation> dataArray = new ArrayList<>();
    /**
     * The adapter stays null until onSuccess runs, and the tests read it to tell whether the
     * catalogue has arrived.
     */
    ViewPager pager;
    Button launchButton;

    String mods_url = "http://apps-host.example/en/mods_data.json";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        pager = (ViewPager) findViewById(R.id.pager);

        launchButton = (Button) findViewById(R.id.button_launch);
        launchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This is asked on every click and never cached, so an install made while this
                // screen is open counts on the next tap; it gives null when the package is absent
                // or has no launcher activity.
                Intent intent = getPackageManager().getLaunchIntentForPackage(BLOCK_LAUNCHER);
                if (intent == null) {
                    // Not installed: open its store page instead.
                    intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("market://details?id=" + BLOCK_LAUNCHER));
                }
                startActivity(intent);
            }
        });

        findViewById(R.id.button_apps).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, AppsPromoteActivity.class));
            }
        });

        // The handler is created on the main thread, so its callbacks are posted to the main
        // looper and may touch the pager and dataArray directly. Only the JSONObject overload of
        // onSuccess is overridden, so a top-level JSON array never reaches it.
        AsyncHttpClient client = new AsyncHttpClient();
        client.get(mods_url, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    // A reply without "mods" throws here and leaves dataArray empty, but the
                    // adapter is still set below, so the tabs appear with empty lists.
                    JSONArray jsonArray = response.getJSONArray("mods");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject mod = jsonArray.getJSONObject(i);
                        // getString throws on any missing key, and that ends the whole loop: if
                        // the third entry lacks "tag", the first two stay and the rest are
                        // dropped. The arguments are positional and must follow the constructor's
                        // order: image, name, tag, description, script URL and its backup, then
                        // texture URL and its backup.
                        dataArray.add(new ModsJsonInformation(mod.getString("im_url"),
                                mod.getString("name"),
                                mod.getString("tag"),
                                mod.getString("description"),
                                mod.getString("mod_js_url"),
                                mod.getString("mod_js_url_backup"),
                                mod.getString("mod_texture_url"),
                                mod.getString("mod_texture_url_backup")));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Runs even after a JSONException, so the tabs can list part of the mods. A failed
                // fetch never gets here, and the pager stays empty.
                pager.setAdapter(new CustomPagerAdapter(getSupportFragmentManager(), MainActivity.this));
            }
        });
    }

    @Override
    public void installModToBlockLauncher(File mod, String format) {
        // Only an exact ".js" match counts as a script; any other format, such as ".zip", is sent
        // as a texture pack.
        Intent intent = new Intent(format.equals(".js")
                ? BLOCK_LAUNCHER + ".action.IMPORT_SCRIPT"
                : BLOCK_LAUNCHER + ".action.SET_TEXTUREPACK");
        intent.setData(Uri.fromFile(mod));
        startActivity(intent);
    }

    @Override
    public void canLaunchBlockLauncher(boolean can_launch) {
        // MainActivityTest expects this to be false at some moment while mod files download, and
        // true once both have been handed over.
        launchButton.setEnabled(can_launch);
    }
}
