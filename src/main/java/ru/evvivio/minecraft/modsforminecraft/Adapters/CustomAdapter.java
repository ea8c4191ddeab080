/*
 * Binds a list of mod entries to RecyclerView rows, each showing an image from the
 * application-wide image loader, the mod name and a button. The button starts two downloads
 * through ModsDownloader, a script saved with ".js" and a texture pack saved with ".zip", both
 * named after the mod. Tapping the row itself replaces R.id.conteiner with a DeployedFragments
 * page for that entry and pushes it onto the back stack. Both handlers do nothing while that back
 * stack is non-empty, so the list reacts only when no detail page is stacked above it. The list is
 * held by reference, not copied, so it is shared with the caller.
 */
package ru.evvivio.minecraft.modsforminecraft.Adapters;

import android.content.Context;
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

import ru.evvivio.minecraft.modsforminecraft.Data.ModsJsonInformation;
import ru.evvivio.minecraft.modsforminecraft.Downloader.ModsDownloader;
import ru.evvivio.minecraft.modsforminecraft.MyAppApplication;
import ru.evvivio.minecraft.modsforminecraft.MyFragments.DeployedFragments;
import ru.evvivio.minecraft.modsforminecraft.R;

public class CustomAdapter extends RecyclerView.Adapter <CustomAdapter.MyViewHolder> {

    LayoutInflater inflater;
    FragmentManager fragmentManager;
    ArrayList <ModsJsonInformation> jsonDatas;
    /**
     * Overwritten on every bind, so it holds whichever row was bound last; the click handlers read
     * their entry from the button tag instead.
     */
    ModsJsonInformation data;
    ImageLoader loader;
    DisplayImageOptions options;
    ModsDownloader downloader;

    public CustomAdapter(Context ctx, FragmentManager fm,
                         ArrayList <ModsJsonInformation> jsonData) {
        inflater = LayoutInflater.from(ctx);
        fragmentManager = fm;
        jsonDatas = jsonData;
        // Both casts require the context's application object to be a MyAppApplication, otherwise
        // the constructor throws ClassCastException.
        loader = ((MyAppApplication)ctx.getApplicationContext()).imageLoader;
        options = ((MyAppApplication)ctx.getApplicationContext()).options;

        downloader = new ModsDownloader(ctx);

    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = inflater.inflate(R.layout.item_for_list, viewGroup, false);
        MyViewHolder viewHolder = new MyViewHolder(view);
        return viewHolder;
    }

        @Override
    public void onBindViewHolder(MyViewHolder myViewHolder, int i) {
        data = jsonDatas.get(i);
        loader.displayImage(data.getImage_url(), myViewHolder.imageView, options);
        myViewHolder.text.setText(data.getMod_name());


        // Holders are recycled, so the entry travels on the button's tag and is read at click time
        // rather than captured from this bind.
        myViewHolder.button.setTag(data);

        myViewHolder.button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A non-empty back stack means a detail page sits over the list, so the tap is
                // ignored.
                if(fragmentManager.getBackStackEntryCount() != 0) {
                    return;
                }

                ModsJsonInformation data = (ModsJsonInformation)v.getTag();

                // Each download gets a primary and a backup URL; the two calls differ only in URL
                // pair and extension, e.g. one mod yields a ".js" and a ".zip" download.
                downloader.downloadMod(data.getMod_js_url(),
                                       data.getMod_js_url_backup(),
                                       data.getMod_name(),
                                       ".js");
                 downloader.downloadMod(data.getMod_texture_url(),
                                        data.getMod_texture_url_backup(),
                                        data.getMod_name(),
                                        ".zip");

            }
        });
    }

    @Override
    public int getItemCount() {
        return jsonDatas.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        ImageView imageView;
        TextView text;
        Button button;

        public MyViewHolder(View itemView) {
            super(itemView);

            imageView = (ImageView) itemView.findViewById(R.id.imageView_full);
            text = (TextView) itemView.findViewById(R.id.text_item_row);
            button = (Button) itemView.findViewById(R.id.button_item_row);



            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (fragmentManager.getBackStackEntryCount() != 0) return;

                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                    // newInstance is called on a throwaway instance, and getPosition is read at
                    // click time so the entry matches the row as currently laid out.
                    DeployedFragments fullPageFragment = new DeployedFragments()
                            .newInstance(jsonDatas.get(MyViewHolder.this.getPosition()));
                    fragmentTransaction.replace(R.id.conteiner, fullPageFragment, "w");
                    // Pushing the transaction lets Back return to the list, and it makes the
                    // back-stack count 1, which disables the list's click handlers until the page
                    // is popped.
                    fragmentTransaction.addToBackStack("d");
                    fragmentTransaction.commit();

                }
            });

        }
    }
}
