package c8;

import android.app.Activity;
import android.os.AsyncTask;

import com.tornetix.statussaverforwhatsapp.activity.MK7SavedStories;

import f8.MediaItem;

import g8.FileUtils;

import java.io.File;
import java.io.IOException;

/**
 * Copies a status into the saved folder under its own name in the background, then tells the
 * user and has the media scanner index it.
 */
public class DownloadTask extends AsyncTask<Void, Void, Boolean> {
    public Activity activity;
    public MediaItem item;

    public DownloadTask(Activity activity, MediaItem item) {
        this.activity = activity;
        this.item = item;
    }

    @Override
    public Boolean doInBackground(Void... voids) {
        File savedDir = MK7SavedStories.getSavedDir();
        if (savedDir == null) {
            return false;
        }
        try {
            org.apache.commons.io.FileUtils.copyFile(new File(item.path), new File(savedDir, item.name));
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public void onPostExecute(Boolean saved) {
        FileUtils.showToast(activity, saved ? "Saved to Pictures/Status Downloader" : "Download failed");
        FileUtils.refresh(activity);
    }
}
