/*
 * Lists the image and video files in the app's save folder, Pictures/Status Downloader on external
 * storage, newest first, in a RecyclerView through MediaAdapter. onCreate scans the folder on the
 * UI thread and turns each file into a MediaItem by its guessed content type. A swipe-to-refresh
 * instead reloads through FileUtils.loadItems on a background task and swaps the results into the
 * same items list. The header has a back button and a button that toggles the adapter's delete
 * mode, and statusType is the mode passed to both the adapter and the loader.
 */
package com.tornetix.statussaverforwhatsapp.activity;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.tornetix.statussaverforwhatsapp.R;
import com.tornetix.statussaverforwhatsapp.utility.MK7MyLinearLayoutManager;

import d8.MediaAdapter;

import f8.MediaItem;

import g8.FileUtils;

import org.apache.commons.io.comparator.LastModifiedFileComparator;

import java.io.File;
import java.io.FileFilter;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class MK7SavedStories extends Activity {
    /**
     * Static, and set from getSavedDir in onCreate; it is null when the folder did not exist and
     * could not be created.
     */
    public static File savedDir;
    public SwipeRefreshLayout swipeRefresh;
    public ImageView back, btn_delete;
    public RecyclerView recyclerView;
    public MediaAdapter adapter;
    public Context context;

    /**
     * The adapter is built over this list and refreshes change it in place, so each change is
     * followed by notifyDataSetChanged.
     */
    public ArrayList<MediaItem> items = new ArrayList<>();
    /**
     * With this value, the type 5 branches in onCreate and LoadFilesTask are skipped.
     */
    public int statusType = 6;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mk7_saved_stories);

        RelativeLayout adContainer = findViewById(R.id.GadView);
        AdView adView = new AdView(MK7SavedStories.this);
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId(getResources().getString(R.string.google_banner));
        adView.loadAd(new AdRequest.Builder().build());
        adContainer.addView(adView);

        context = this;
        back = (ImageView) findViewById(R.id.back);
        back.setOnClickListener(new BackClickListener());
        btn_delete = (ImageView) findViewById(R.id.btn_delete);
        btn_delete.setOnClickListener(new DeleteToggleListener());

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view_status);
        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipe_to_refresh);

        items.clear();
        savedDir = getSavedDir();
        // If the folder is missing and cannot be made, the list stays empty and the adapter starts
        // with no rows.
        if (savedDir != null && savedDir.exists() && savedDir.isDirectory()) {
            ArrayList<File> files = new ArrayList<>();
            List<File> list;
            if (statusType == 5) {
                list = Arrays.asList(savedDir.listFiles(new RecentFileFilter(System.currentTimeMillis())));

                ArrayList<File> files1 = new ArrayList<>(list);

                File[] fileArray = getSavedDir().listFiles();

                ArrayList<File> toDelete = new ArrayList<>();
                for (File savedStory : files1) {
                    for (File statusDownloaded : fileArray) {

                        if (savedStory.getName().equals(statusDownloaded.getName())) {
                            toDelete.add(savedStory);
                        }
                    }
                }

                files1.removeAll(toDelete);

                list = files1;
            } else {
                list = Arrays.asList(savedDir.listFiles());
            }
            files.addAll(list);
            // LASTMODIFIED_REVERSE puts the most recently modified file first.
            Collections.sort(files, LastModifiedFileComparator.LASTMODIFIED_REVERSE);
            MediaItem item = null;

            for (File file : files) {
                // The type comes only from the file name: a.jpg gives image/jpeg and becomes type
                // 1, a video type becomes type 2, and a name with no known type is skipped.
                String contentType = URLConnection.guessContentTypeFromName(file.getAbsolutePath());
                if ((contentType != null) && (contentType.startsWith("image"))) {
                    item = new MediaItem(1, file.getAbsolutePath(), file.getName());
                } else {
                    contentType = URLConnection.guessContentTypeFromName(file.getAbsolutePath());
                    if ((contentType != null) && (contentType.startsWith("video"))) {
                        item = new MediaItem(2, file.getAbsolutePath(), file.getName());
                    } else {
                        continue;
                    }
                }
                items.add(item);
            }
        }
        adapter = new MediaAdapter(this, items, statusType);


        recyclerView.setLayoutManager(new MK7MyLinearLayoutManager(this));
        recyclerView.setAdapter(adapter);

        swipeRefresh.setOnRefreshListener(new RefreshListener());
    }



    /**
     * Loads the files in the background, then refills items and signals the adapter on the UI
     * thread. Exceptions are only logged, leaving whatever was loaded so far.
     */
    public class LoadFilesTask extends AsyncTask<Void, Void, Void> {
        /**
         * Filled off the UI thread and copied into items only in onPostExecute, so the adapter's
         * list is changed only on the UI thread.
         */
        public ArrayList<MediaItem> loaded = new ArrayList<>();

        @Override
        public Void doInBackground(Void... voids) {
            try {
                FileUtils.loadItems(statusType, loaded);
                if (statusType == 5) {
                    for (MediaItem item : loaded) {
                        if (FileUtils.isDownloaded(new File(item.path).getName())) {
                            item.downloaded = true;
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            items.clear();
            items.addAll(loaded);
            adapter.notifyDataSetChanged();
            swipeRefresh.setRefreshing(false);
        }
    }

    public class RefreshListener implements SwipeRefreshLayout.OnRefreshListener {
        @Override
        public void onRefresh() {
            // The list is emptied and the adapter told before loading starts, so no rows show
            // until the task finishes.
            swipeRefresh.setRefreshing(true);
            items.clear();
            adapter.notifyDataSetChanged();
            new LoadFilesTask().execute();
        }
    }

    public static File getSavedDir() {
        // Built from the external storage root; the trailing separator does not change the folder
        // the File names.
        String str = Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Status Downloader" + File.separator;
        File dir = new File(str);
        // Only a missing path triggers mkdirs, and a failed mkdirs returns null, which onCreate
        // checks before listing.
        if (!dir.exists() && !dir.isDirectory()) {
            boolean result = dir.mkdirs();
            if (!result) {
                dir = null;
            }
        }
        return dir;

    }


    public static class RecentFileFilter implements FileFilter {
        public final long cutoffTime;

        public RecentFileFilter(long currentTimeMillis) {
            cutoffTime = currentTimeMillis;
        }

        @Override
        public boolean accept(final File file) {
            // 86,400,000 ms is 24 hours. With a cutoff of 100,000,000, a file modified at
            // 20,000,000 differs by 80,000,000 and is kept, and a file newer than the cutoff gives
            // a negative difference and is kept too.
            return (cutoffTime - file.lastModified()) <= 86400000;
        }
    }


    public class BackClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            onBackPressed();
        }
    }

    /**
     * Flips the adapter's delete mode and swaps the icon to match the new mode.
     */
    public class DeleteToggleListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (btn_delete != null) {
                if (adapter.deleteMode) {
                    adapter.setDeleteMode(false);
                    btn_delete.setImageResource(R.drawable.ic_menu_delete);
                } else {
                    adapter.setDeleteMode(true);
                    btn_delete.setImageResource(R.drawable.ic_menu_delete_abort);
                }
            }
        }
    }
}
