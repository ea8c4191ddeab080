/*
 * Shows a detail page for one promoted app. newInstance stores the entry's four fields as string
 * arguments, and onCreateView reads them back to fill the image, title and description. It also
 * points the button at the app's store page. Because the page is rebuilt from arguments alone, it
 * needs no AppsData once created.
 */
package ru.evvivio.minecraft.modsforminecraft.AppPromote;

import android.content.Intent;
import android.net.Uri;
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

import ru.evvivio.minecraft.modsforminecraft.Data.AppsData;
import ru.evvivio.minecraft.modsforminecraft.MyAppApplication;
import ru.evvivio.minecraft.modsforminecraft.R;

public class AppsPromoteDeployedFragment extends Fragment {

    @Nullable
    ImageView imageView;
    TextView description;
    TextView title;
    Button downloadButton;
    ImageLoader loader;
    DisplayImageOptions options;

    /**
     * Builds and returns a new fragment, ignoring the instance it is called on; the argument keys
     * must match those read in onCreateView.
     */
    public AppsPromoteDeployedFragment newInstance(AppsData appsData) {
        AppsPromoteDeployedFragment fullPageFragment = new AppsPromoteDeployedFragment();
        Bundle arg = new Bundle();
        arg.putString("im_url", appsData.getApps_image_url());
        arg.putString("name", appsData.getApps_name());
        arg.putString("description", appsData.getApps_description());
        arg.putString("package", appsData.getApps_package());
        fullPageFragment.setArguments(arg);
        return fullPageFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Requires the hosting application to be a MyAppApplication so the shared loader and
        // options can be reused.
        loader = ((MyAppApplication) getActivity().getApplication()).imageLoader;
        options = ((MyAppApplication) getActivity().getApplication()).options;

        View v = inflater.inflate(R.layout.full_page_fragment, container, false);

        imageView = (ImageView) v.findViewById(R.id.imageView_full);
        // Final so the click listener can read the package later; the fragment must be created
        // through newInstance, otherwise there are no arguments to read.
        final Bundle arg = getArguments();
        loader.displayImage(arg.getString("im_url"), imageView, options);

        title = (TextView) v.findViewById(R.id.textView_title_fullpage);
        title.setText(arg.getString("name"));
        description = (TextView) v.findViewById(R.id.textView_descrip_fullpage);
        description.setText(arg.getString("description"));

        //button
        downloadButton = (Button) v.findViewById(R.id.button_down_fullpage);
        downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // Same market URI form as the list button, built from the stored package argument.
                intent.setData(Uri.parse("market://details?id=" + arg.getString("package")));
                getActivity().startActivity(intent);
            }
        });

        return v;
    }
}
