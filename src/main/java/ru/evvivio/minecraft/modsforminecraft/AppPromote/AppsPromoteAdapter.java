/*
 * Binds promoted-app entries to RecyclerView rows showing a name and an image from the
 * application-wide loader. The row button opens the store page through a market: URI built from
 * the entry's package. Tapping the row replaces R.id.piar_cont with an AppsPromoteDeployedFragment
 * for that entry and pushes it onto the back stack. Unlike the mod list, row taps here are not
 * guarded by the back-stack count.
 */
package ru.evvivio.minecraft.modsforminecraft.AppPromote;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import ru.evvivio.minecraft.modsforminecraft.Data.AppsData;
import ru.evvivio.minecraft.modsforminecraft.MyAppApplication;
import ru.evvivio.minecraft.modsforminecraft.R;

public class AppsPromoteAdapter extends RecyclerView.Adapter <AppsPromoteAdapter.MyAppsViewHolder> {

    LayoutInflater inflater;
    FragmentManager fragmentManager;
    ArrayList <AppsData> appsData;
    AppsData data;
    ImageLoader loader;
    DisplayImageOptions options;
    Context context;

    public AppsPromoteAdapter(Context ctx, FragmentManager fm,
                              ArrayList <AppsData> appsDat) {
        inflater = LayoutInflater.from(ctx);
        fragmentManager = fm;
        appsData = appsDat;
        // Both casts require the application object to be a MyAppApplication.
        loader = ((MyAppApplication)ctx.getApplicationContext()).imageLoader;
        options = ((MyAppApplication)ctx.getApplicationContext()).options;

        // Kept for startActivity in the button handler; AppsPromotePageFragment passes its
        // activity here.
        context = ctx;
    }

    @Override
    public MyAppsViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = inflater.inflate(R.layout.apps_promote_item, viewGroup, false);
        MyAppsViewHolder holder = new MyAppsViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(MyAppsViewHolder myAppsViewHolder, int i) {
        // Shared field overwritten per bind; the button handler reads its entry from the tag set
        // below, so recycled holders open the right app.
        data = appsData.get(i);

        myAppsViewHolder.text.setText(data.getApps_name());
        loader.displayImage(data.getApps_image_url(), myAppsViewHolder.imageView, options);


        //Button click
        myAppsViewHolder.button.setTag(data);

        myAppsViewHolder.button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppsData apps_data = (AppsData) v.getTag();

                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("market://details?id=" + apps_data.getApps_package()));
                context.startActivity(intent);
            }
        });


    }

    @Override
    public int getItemCount() {
        return appsData.size();
    }

    public class MyAppsViewHolder extends RecyclerView.ViewHolder {

        ImageView imageView;
        TextView text;
        Button button;

        public MyAppsViewHolder(View itemView) {
            super(itemView);

            imageView = (ImageView) itemView.findViewById(R.id.imageView_piar_item);
            text = (TextView) itemView.findViewById(R.id.text_piar_item);
            button = (Button) itemView.findViewById(R.id.button_piar_item);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                    // getPosition is read at click time, so the page shows the entry currently at
                    // that row.
                    AppsPromoteDeployedFragment fullPageFragment = new AppsPromoteDeployedFragment()
                            .newInstance(appsData.get(MyAppsViewHolder.this.getPosition()));
                    fragmentTransaction.replace(R.id.piar_cont, fullPageFragment, "f");
                    // The transaction is pushed so Back pops the detail page and shows the list
                    // again.
                    fragmentTransaction.addToBackStack("d");
                    fragmentTransaction.commit();
                }
            });
        }
    }
}
