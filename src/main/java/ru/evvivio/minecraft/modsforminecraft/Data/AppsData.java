/*
 * Holds one app entry: an image URL, a name, a description and a package string. Values are set
 * once in the constructor and only read back through getters, with no checks, so null or empty
 * strings pass through unchanged.
 */
package ru.evvivio.minecraft.modsforminecraft.Data;

public class AppsData {
    String apps_image_url;
    String apps_name;
    String apps_description;
    String apps_package;

    public AppsData(String apps_image_url, String apps_name, String apps_description, String apps_package) {
        this.apps_image_url = apps_image_url;
        this.apps_name = apps_name;
        this.apps_description = apps_description;
        this.apps_package = apps_package;
    }

    public String getApps_image_url() {
        return apps_image_url;
    }

    public String getApps_name() {
        return apps_name;
    }

    public String getApps_description() {
        return apps_description;
    }

    public String getApps_package() {
        return apps_package;
    }
}
