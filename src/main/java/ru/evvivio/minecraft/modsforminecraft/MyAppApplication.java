/*
 * Runs once when the process starts, before any activity: it initialises the shared ImageLoader
 * singleton with the default configuration and builds one DisplayImageOptions that keeps decoded
 * images in memory. Other screens read both public fields.
 */
package ru.evvivio.minecraft.modsforminecraft;

import android.app.Application;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * Holds the image loader and display options that the lists and detail pages share.
 */
public class MyAppApplication extends Application {

    public ImageLoader imageLoader;
    public DisplayImageOptions options;

    @Override
    public void onCreate() {
        super.onCreate();
        imageLoader = ImageLoader.getInstance();
        // init must run before any load or display call on the loader, which is why it sits in
        // Application.onCreate.
        imageLoader.init(ImageLoaderConfiguration.createDefault(this));
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .build();
    }
}
