/*
 * Holds one mod's catalog entry: a preview image URL, a name, a tag, a description, and URLs for
 * its script and its texture. Values are set once in the constructor and only read back through
 * getters, with no validation.
 */
package ru.evvivio.minecraft.modsforminecraft.Data;

public class ModsJsonInformation {
   String image_url;
   String mod_name;
   String mod_tag;
   String mod_description;
   /**
    * The script and the texture each come as a primary and backup pair, matching the two URLs that
    * ModsDownloader.downloadMod takes for one file.
    */
   String mod_js_url;
   String mod_js_url_backup;
   String mod_texture_url;
   String mod_texture_url_backup;

    public ModsJsonInformation(String image_url, String mod_name, String mod_tag, String mod_description, String mod_js_url, String mod_js_url_backup, String mod_texture_url, String mod_texture_url_backup) {
        this.image_url = image_url;
        this.mod_name = mod_name;
        this.mod_tag = mod_tag;
        this.mod_description = mod_description;
        this.mod_js_url = mod_js_url;
        this.mod_js_url_backup = mod_js_url_backup;
        this.mod_texture_url = mod_texture_url;
        this.mod_texture_url_backup = mod_texture_url_backup;
    }

    public String getImage_url() {
        return image_url;
    }

    public String getMod_name() {
        return mod_name;
    }

    public String getMod_tag() {
        return mod_tag;
    }

    public String getMod_description() {
        return mod_description;
    }

    public String getMod_js_url() {
        return mod_js_url;
    }

    public String getMod_js_url_backup() {
        return mod_js_url_backup;
    }

    public String getMod_texture_url() {
        return mod_texture_url;
    }

    public String getMod_texture_url_backup() {
        return mod_texture_url_backup;
    }
}
