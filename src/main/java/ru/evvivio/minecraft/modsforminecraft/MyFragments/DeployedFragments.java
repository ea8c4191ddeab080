/*
 * Shows one mod on a full page and lets the user download its files. newInstance copies the mod's
 * image address, name, description and the main and backup addresses of its script and texture
 * into an argument bundle. onCreateView reads that bundle back to fill the image and texts and to
 * wire the download button. The keys written in newInstance must match the ones read later, or the
 * views get null.
 */
package ru.evvivio.minecraft.modsforminecraft.MyFragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import ru.evvivio.minecraft.modsforminecraft.Data.ModsJsonInformation;
import ru.evvivio.minecraft.modsforminecraft.Downloader.ModsDownloader;
import ru.evvivio.minecraft.modsforminecraft.MyAppApplication;
import ru.evvivio.minecraft.modsforminecraft.R;

public class DeployedFragments extends Fragment {

    public DeployedFragments newInstance(ModsJsonInformation jsonData) {
        DeployedFragments fullPageFragment = new DeployedFragments();
        Bundle arg = new Bundle();
        arg.putString("im_url", jsonData.getImage_url());
        arg.putString("name", jsonData.getMod_name());

        arg.putString("description", jsonData.getMod_description());

        arg.putString("mod_js_url", jsonData.getMod_js_url());
        arg.putString("mod_js_url_backup", jsonData.getMod_js_url_backup());

        arg.putString("mod_texture_url", jsonData.getMod_texture_url());
        arg.putString("mod_texture_url_backup", jsonData.getMod_texture_url_backup());
        fullPageFragment.setArguments(arg);
        return fullPageFragment;
    }

    ModsDownloader modsDownloader;
    ImageLoader loader;
    @Nullable
    ImageView imageView;
    TextView title, description;
    Button downloadButton;

    DisplayImageOptions options;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        modsDownloader = new ModsDownloader(getActivity());
        // The loader and the display options come from the application object, so the cast throws
        // ClassCastException unless the activity's application is a MyAppApplication.
        loader = ((MyAppApplication) getActivity().getApplication()).imageLoader;

        options = ((MyAppApplication) getActivity().getApplication()).options;
        View view = inflater.inflate(R.layout.full_page_fragment, container, false);
        imageView = (ImageView) view.findViewById(R.id.imageView_full);
        // Final so the click listener can read it later. If the fragment was made without
        // setArguments, getArguments returns null and the first getString call below throws
        // NullPointerException.
        final Bundle arg = getArguments();
        loader.displayImage(arg.getString("im_url"), imageView, options);
        title = (TextView) view.findViewById(R.id.textView_title_fullpage);
        title.setText(arg.getString("name"));
        description = (TextView) view.findViewById(R.id.textView_descrip_fullpage);
        description.setText(arg.getString("description"));
        downloadButton = (Button) view.findViewById(R.id.button_down_fullpage);
        downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // One click starts two downloads: the script with the ".js" suffix and the
                // textures with ".zip". Both use the mod name, and each is given its backup
                // address alongside the main one.
                modsDownloader.downloadMod(arg.getString("mod_js_url"), arg.getString("mod_js_url_backup"), arg.getString("name"), ".js");
                modsDownloader.downloadMod(arg.getString("mod_texture_url"), arg.getString("mod_texture_url_backup"), arg.getString("name"), ".zip");

            }
        });

        return view;

    }

}
