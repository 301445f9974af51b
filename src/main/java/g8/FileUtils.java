package g8;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.tornetix.statussaverforwhatsapp.activity.MK7SavedStories;

import f8.MediaItem;

import org.apache.commons.io.comparator.LastModifiedFileComparator;

import java.io.File;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Arrays;

public class FileUtils {

    /**
     * Refills items with the photos (type 1) and videos (type 2) of WhatsApp's status folder for
     * type 5, or of the saved folder for any other type, newest first. Other files are left out.
     */
    public static void loadItems(int type, ArrayList<MediaItem> items) {
        items.clear();
        File dir = type == 5
                ? new File(Environment.getExternalStorageDirectory(), "WhatsApp/Media/.Statuses")
                : MK7SavedStories.getSavedDir();
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) {
            return;
        }
        Arrays.sort(files, LastModifiedFileComparator.LASTMODIFIED_REVERSE);
        for (File file : files) {
            String mime = URLConnection.guessContentTypeFromName(file.getName());
            if (mime != null && (mime.startsWith("image") || mime.startsWith("video"))) {
                items.add(new MediaItem(mime.startsWith("image") ? 1 : 2, file.getAbsolutePath(), file.getName()));
            }
        }
    }

    /** Whether the saved folder holds a file of this name. */
    public static boolean isDownloaded(String name) {
        File dir = MK7SavedStories.getSavedDir();
        return dir != null && new File(dir, name).exists();
    }

    public static void showToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    /** Sends the file to an app of the user's choice through this app's FileProvider. */
    public static void shareFile(Activity activity, String path) {
        File file = new File(path);
        Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".provider", file);
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType(URLConnection.guessContentTypeFromName(file.getName()));
        share.putExtra(Intent.EXTRA_STREAM, uri);
        share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(Intent.createChooser(share, "Share via"));
    }

    /** Has the media scanner index the saved folder, so the gallery shows the saved files. */
    public static void refresh(Context context) {
        File dir = MK7SavedStories.getSavedDir();
        String[] names = dir == null ? null : dir.list();
        if (names == null) {
            return;
        }
        String[] paths = new String[names.length];
        for (int n = 0; n < names.length; n++) {
            paths[n] = new File(dir, names[n]).getAbsolutePath();
        }
        MediaScannerConnection.scanFile(context, paths, null, null);
    }
}
