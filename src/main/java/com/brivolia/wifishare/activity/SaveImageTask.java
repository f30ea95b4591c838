/*
 * Writes the code bitmap held by CreateWifiCodeActivity to a PNG in the external DCIM folder, off
 * the UI thread, and reports the result. onPreExecute shows a spinner on the UI thread.
 * doInBackground runs saveImage and returns the saved path or null. onPostExecute then closes the
 * spinner and picks the toast from that result. The task reads the activity's bitmap and
 * wifiConfig fields while it runs, so wifiConfig must be set whenever bitmap is.
 */
package com.brivolia.wifishare.activity;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.Toast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

final class SaveImageTask extends AsyncTask {

    final CreateWifiCodeActivity activity;
    ProgressDialog progressDialog;

    SaveImageTask(CreateWifiCodeActivity createwificodeactivity) {
        activity = createwificodeactivity;
    }

    /**
     * Prefers an existing lowercase "dcim" folder, otherwise uses "DCIM" and creates it if needed.
     * Returns null when there is no bitmap, when the path leaves the folder, or when the file
     * cannot be opened or written.
     */
    private String saveImage() {
        String savedPath = null;
        if (activity.bitmap != null) {
            String imageFilePath = null;
            String imageFolder = null;
            File lowerDcim = new File("/mnt/sdcard/dcim");
            if (lowerDcim.exists()) {
                imageFolder = "/mnt/sdcard/dcim";
                // The file name is the raw SSID plus ".png", so SSID Home gives
                // /mnt/sdcard/dcim/Home.png, and saving the same network again overwrites that
                // file.
                imageFilePath = "/mnt/sdcard/dcim/" + activity.wifiConfig.ssid + ".png";
            } else {
                File upperDcim = new File("/mnt/sdcard/DCIM");
                if (!upperDcim.exists()) {
                    // If creating the folder fails, opening the stream below throws
                    // FileNotFoundException, which is caught, so the method returns null.
                    upperDcim.mkdirs();
                }
                imageFolder = "/mnt/sdcard/DCIM";
                imageFilePath = "/mnt/sdcard/DCIM/" + activity.wifiConfig.ssid + ".png";
            }

            // For SSID "a/b" the file's parent is /mnt/sdcard/DCIM/a, which differs from the
            // folder, so nothing is written and null is returned.
            if (!isInsideFolder(imageFilePath, imageFolder)) {
                return savedPath;
            }

            FileOutputStream fileoutputstream = null;
            try {
                fileoutputstream = new FileOutputStream(imageFilePath);
                // savedPath is set only when compress reports success, so a failed encode still
                // yields null.
                if (activity.bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileoutputstream)) {
                    savedPath = imageFilePath;
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();

            } finally {
                // The stream is closed on every path. A failure while closing is only printed, and
                // a path that was already set is still returned.
                if (fileoutputstream != null) {
                    try {
                        fileoutputstream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

            }
            return savedPath;
        }
        return savedPath;
    }

    private static boolean isInsideFolder(String filePath, String folderPath) {
        try {
            // Canonical forms resolve "." and ".." segments and symbolic links before the
            // comparison, so the check is made on the real parent directory rather than on the
            // text of the path.
            File parent = new File(filePath).getCanonicalFile().getParentFile();
            return parent != null && parent.equals(new File(folderPath).getCanonicalFile());
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    protected final Object doInBackground(Object[] params) {
        return saveImage();
    }

    /**
     * A null result shows the failure toast and any path shows the success toast, both with the
     * long duration.
     */
    protected final void onPostExecute(Object obj) {
        String path = (String) obj;
        progressDialog.dismiss();
        if (path == null) {
            Toast.makeText(activity.context, "\u4FDD\u5B58\u5931\u8D25", Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(activity.context, "\u5DF2\u4FDD\u5B58\u81F3\u56FE\u5E93", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * The spinner dialog must exist before the background work starts, because
     * onPostExecute dismisses it.
     */
    protected final void onPreExecute() {
        progressDialog = new ProgressDialog(activity);
        progressDialog.setTitle(null);
        progressDialog.setMessage("\u6B63\u5728\u4FDD\u5B58\u56FE\u7247,\u8BF7\u7A0D\u540E...");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.show();
        super.onPreExecute();
    }
}
