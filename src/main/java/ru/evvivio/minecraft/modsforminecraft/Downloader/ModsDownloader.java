/*
 * Downloads one mod file into a fixed folder on external storage and shows a non-cancelable
 * percentage dialog while it runs. downloadMod checks the target path, clears any old copy, and
 * requests the primary URL. Only if that request fails does it retry the same file from the backup
 * URL. Either successful path hands the file to the activity for installation and re-enables
 * launching, while every progress tick disables launching; the dialog closes on success or when
 * the backup also fails.
 */
package ru.evvivio.minecraft.modsforminecraft.Downloader;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Environment;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.FileAsyncHttpResponseHandler;

import java.io.File;
import java.io.IOException;

import org.apache.http.Header;

import ru.evvivio.minecraft.modsforminecraft.MainActivity;
import ru.evvivio.minecraft.modsforminecraft.R;

public class ModsDownloader {
    Context context;
    /**
     * Absolute folder path ending in a slash, fixed at construction and used both as the download
     * target and as the boundary that names must stay inside.
     */
    String PATH_TO_MODS;

    public ModsDownloader(Context context) {
        this.context = context;
        PATH_TO_MODS = Environment.getExternalStorageDirectory() + "/games/mods/";
    }

    public void downloadMod(String primary_mod_url, final String mod_backup_url, String name, final String format) {
        // An empty primary URL makes the whole call a no-op: no dialog, no toast, and the backup
        // URL is never tried.
        if (!primary_mod_url.contentEquals("")) {
            // Rejects names that resolve outside the mods folder, such as "../x", before any
            // dialog is shown.
            if (!isInsideModsFolder(new File(PATH_TO_MODS, name + format))) {
                Toast.makeText(context, "Mod unavailable now", Toast.LENGTH_LONG).show();
                return;
            }
            final ProgressDialog progressDialog = new ProgressDialog(context);
            progressDialog.setMessage(context.getResources().getString(R.string.mods_d));
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.setMax(100);
            progressDialog.setCancelable(false);
            progressDialog.show();
            final File f = new File(PATH_TO_MODS, name + format);
            // If the folder is missing it is created, and then no old file can exist; otherwise
            // any previous copy with the same name is deleted so the download starts fresh.
            if (!f.getParentFile().exists()) {
                f.getParentFile().mkdirs();
            } else {
                f.delete();
            }
            AsyncHttpClient client = new AsyncHttpClient();
            client.get(primary_mod_url, new FileAsyncHttpResponseHandler(f) {

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, File file) {

                    // primary download failed, retry from the backup url
                    AsyncHttpClient client = new AsyncHttpClient();
                    // The backup request writes to the same file f, and the dialog from the first
                    // attempt stays up throughout.
                    client.get(mod_backup_url, new FileAsyncHttpResponseHandler(f) {
                        @Override
                        public void onFailure(int statusCode, Header[] headers, Throwable throwable, File file) {
                            // dismiss is guarded because Android throws IllegalArgumentException
                            // when the dialog's window is no longer attached, for example after
                            // the activity has gone.
                            try {
                                if (progressDialog.isShowing()) {
                                    progressDialog.dismiss();
                                }
                            } catch (IllegalArgumentException e) {
                                e.printStackTrace();
                            }
                            Toast.makeText(context, "Mod unavailable now", Toast.LENGTH_LONG).show();
                        }

                        @Override
                        public void onSuccess(int statusCode, Header[] headers, File file) {
                            ((MainActivity) context).installModToBlockLauncher(f, format);
                            ((MainActivity) context).canLaunchBlockLauncher(true);
                            try {
                                if (progressDialog.isShowing()) {
                                    progressDialog.dismiss();
                                }
                            } catch (IllegalArgumentException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onProgress(int bytesWritten, int totalSize) {
                            ((MainActivity) context).canLaunchBlockLauncher(false);
                            // The 100L widens the product to long so large byte counts do not
                            // overflow int; for example, 512 of 2048 bytes gives 25.
                            int progress = (int) (bytesWritten * 100L / totalSize);

                            progressDialog.setProgress(progress);
                            super.onProgress(bytesWritten, totalSize);
                        }
                    });
                }

                @Override
                public void onProgress(int bytesWritten, int totalSize) {
                    ((MainActivity) context).canLaunchBlockLauncher(false);
                    int progress = (int) (bytesWritten * 100L / totalSize);

                    progressDialog.setProgress(progress);
                    super.onProgress(bytesWritten, totalSize);
                }

                // context must be a MainActivity here or the cast throws ClassCastException;
                // installation runs before launching is re-enabled.
                @Override
                public void onSuccess(int statusCode, Header[] headers, File file) {
                    ((MainActivity) context).installModToBlockLauncher(f, format);
                    ((MainActivity) context).canLaunchBlockLauncher(true);
                    try {
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    private boolean isInsideModsFolder(File file) {
        try {
            // Canonical paths resolve ".." and links; the appended separator stops a sibling
            // folder such as mods2 from matching the mods prefix.
            String base = new File(PATH_TO_MODS).getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }


}
