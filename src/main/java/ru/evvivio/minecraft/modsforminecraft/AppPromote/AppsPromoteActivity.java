/*
 * Downloads a JSON list of promoted apps and turns it into AppsData entries in appsDataArray. Only
 * when the response succeeds does it add AppsPromotePageFragment to R.id.piar_cont, and that
 * fragment reads the list straight from this activity. On failure nothing is added, so the
 * container stays empty.
 */
package ru.evvivio.minecraft.modsforminecraft.AppPromote;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ru.evvivio.minecraft.modsforminecraft.Data.AppsData;
import ru.evvivio.minecraft.modsforminecraft.R;

public class AppsPromoteActivity extends FragmentActivity {

    /**
     * Public so AppsPromotePageFragment can read it; it is filled before that fragment is
     * attached, so the fragment sees every parsed entry.
     */
    public ArrayList <AppsData> appsDataArray = new ArrayList<>();
    AppsData appsData;

    /**
     * The request URL is the three parts joined in order when the request is sent.
     */
    String app_1 = "http://apps-host";
    String app_2 = ".example/";
    String app_3 = "en/mods_my_apps_data.json";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // No fragment is restored: they show appsDataArray, which is fetched anew below.
        super.onCreate(null);
        setContentView(R.layout.promote_conteiner);

        AsyncHttpClient client = new AsyncHttpClient();
        client.get(app_1 + app_2 + app_3,  new JsonHttpResponseHandler(){
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {

                try {
                    // The response must be an object with an "apps" array whose elements each
                    // carry the four string keys; a missing key throws, ending the loop but
                    // keeping entries already added.
                    JSONArray jsonArray = response.getJSONArray("apps");
                    for (int i = 0; i < jsonArray.length(); i++) {

                        String im = jsonArray.getJSONObject(i).getString("im_url");
                        String app_name = jsonArray.getJSONObject(i).getString("name");
                        String app_description = jsonArray.getJSONObject(i).getString("description");
                        String app_package = jsonArray.getJSONObject(i).getString("package");


                        appsData = new AppsData(im, app_name, app_description, app_package);
                        appsDataArray.add(appsData);

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Runs even after a parse error, so the page shows whatever entries were parsed,
                // possibly none.
                FragmentTransaction t =  getSupportFragmentManager().beginTransaction();
                AppsPromotePageFragment fragment = new AppsPromotePageFragment();
                t.add(R.id.piar_cont, fragment);
                // The response may arrive after the activity has saved its state, where a plain
                // commit would throw IllegalStateException.
                t.commitAllowingStateLoss();

                super.onSuccess(statusCode, headers, response);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                // Only delegates to the handler's default; the user sees no message and no page.
                super.onFailure(statusCode, headers, throwable, errorResponse);
            }
        });
    }
}
