/*
 * Robolectric tests of the media lists: the main screen's Status, Saved and More tabs, and the
 * Saved stories screen. Before a screen starts, files are written with controlled modification
 * times into WhatsApp's status folder and into the saved folder. AsyncTasks run inline, so each
 * LoadTask completes once the looper is idled. names turns a list into file names with a star on
 * saved statuses, so order and marks are checked in one comparison. MK7SavedDetailsTest reuses the
 * static helpers.
 */
package com.tornetix.statussaverforwhatsapp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.tornetix.statussaverforwhatsapp.R;

import e8.StatusTabFragment;

import f8.MediaItem;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** The Status, Saved and More tabs of the main screen, and the Saved stories screen. */
@RunWith(RobolectricTestRunner.class)
public class MediaListsTest {
    /**
     * The same folder FileUtils.loadItems reads for type 5, placed under Robolectric's external
     * storage.
     */
    static File statuses() {
        return new File(Environment.getExternalStorageDirectory(), "WhatsApp/Media/.Statuses");
    }

    @Before
    public void runTasksInline() {
        // The inline executor runs doInBackground on the calling thread, while onPostExecute still
        // waits for the main looper.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /**
     * Writes the name as the content and sets the modified time age minutes before a fixed base,
     * so a larger age means an older file: ages 30, 20 and 10 list as 10, 20, 30 newest first.
     * mkdirs lets the first file create its folder.
     */
    static File file(File dir, String name, long age) throws Exception {
        dir.mkdirs();
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(name.getBytes());
        }
        file.setLastModified(1_700_000_000_000L - age * 60_000);
        return file;
    }

    static List<String> names(ArrayList<MediaItem> items) {
        List<String> names = new ArrayList<>();
        for (MediaItem item : items) {
            // A star marks a downloaded item, e.g. "clip.mp4*".
            names.add(item.name + (item.downloaded ? "*" : ""));
        }
        return names;
    }

    static View row(RecyclerView list, int position) {
        // Running the queued tasks lets the RecyclerView lay out its rows, so a holder exists for
        // the position.
        shadowOf(Looper.getMainLooper()).runToEndOfTasks();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static Intent tap(Activity activity, RecyclerView list, int position) {
        row(list, position).performClick();
        // Returns the intent the click started, or null when it started nothing.
        return shadowOf(activity).getNextStartedActivity();
    }

    private static MK7MainActivity mainPastGuide() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MK7MainActivity activity = Robolectric.buildActivity(MK7MainActivity.class).setup().get();
        // Clicking the guide's open view closes it and shows the pager, so the tabs can be
        // reached.
        activity.howToDialog.findViewById(R.id.open).performClick();
        return activity;
    }

    @SuppressWarnings("unchecked")
    private static <T extends Fragment> T tab(MK7MainActivity activity, int position) {
        // Idling first lets pending fragment work finish, so the tab returned for the position has
        // its view.
        shadowOf(Looper.getMainLooper()).idle();
        return (T) activity.pagerAdapter.instantiateItem(activity.pager, position);
    }

    private static RecyclerView list(Fragment tab) {
        return tab.getView().findViewById(R.id.recycler_view_status);
    }

    @Test
    public void statusTabListsMediaNewestFirstMarksSavedAndOpensDownload() throws Exception {
        // The .nomedia file has no image or video type, so it is left out; clip.mp4 is also in the
        // saved folder, so it carries the mark; ages 10, 20 and 30 give the order new, clip, old.
        file(statuses(), "old.jpg", 30);
        file(statuses(), "clip.mp4", 20);
        file(statuses(), "new.jpg", 10);
        file(statuses(), ".nomedia", 1);
        file(MK7SavedStories.getSavedDir(), "clip.mp4", 5);
        MK7MainActivity activity = mainPastGuide();
        StatusTabFragment status = tab(activity, 0);

        assertEquals(Arrays.asList("new.jpg", "clip.mp4*", "old.jpg"), names(status.items));
        // Row 1 is clip.mp4 and shows both marks, while row 0, new.jpg, has no saved copy and so
        // no saved mark.
        View clip = row(list(status), 1);
        assertEquals(View.VISIBLE, clip.findViewById(R.id.saved_mark).getVisibility());
        assertEquals(View.VISIBLE, clip.findViewById(R.id.video_mark).getVisibility());
        assertEquals(View.GONE, row(list(status), 0).findViewById(R.id.saved_mark).getVisibility());

        // The tap sends the whole three-item list, the tapped index 1 and status 5.
        Intent details = tap(activity, list(status), 1);
        assertEquals(MK7SavedDetails.class.getName(), details.getComponent().getClassName());
        assertEquals(1, details.getIntExtra("position", -1));
        assertEquals(5, details.getIntExtra("status", -1));
        assertEquals(3, ((ArrayList<?>) details.getSerializableExtra("model_saved")).size());
    }

    @Test
    public void savedTabListsSavedFilesRefreshesAndOpensShare() throws Exception {
        file(MK7SavedStories.getSavedDir(), "a.jpg", 20);
        MK7MainActivity activity = mainPastGuide();
        StatusTabFragment saved = tab(activity, 1);
        assertEquals(Arrays.asList("a.jpg"), names(saved.items));

        // A file added after loading appears only after onRefresh: b.mp4 at age 10 is newer than
        // a.jpg at 20, so it comes first, and the spinner is off once the load has run.
        file(MK7SavedStories.getSavedDir(), "b.mp4", 10);
        saved.onRefresh();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("b.mp4", "a.jpg"), names(saved.items));
        assertFalse(saved.swipeRefresh.isRefreshing());
        // Taps in the Saved tab pass status 6.
        assertEquals(6, tap(activity, list(saved), 0).getIntExtra("status", -1));
    }

    @Test
    public void moreTabOpensSavedStories() {
        MK7MainActivity activity = mainPastGuide();
        MediaListsTest.<Fragment>tab(activity, 2).getView().findViewById(R.id.saved_stories).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MK7SavedStories.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void savedStoriesRefreshesAndDeletesInDeleteMode() throws Exception {
        File saved = MK7SavedStories.getSavedDir();
        file(saved, "a.jpg", 20);
        file(saved, "b.mp4", 10);
        // notes.txt is neither image nor video, so only two items are listed.
        file(saved, "notes.txt", 15);
        MK7SavedStories activity = Robolectric.buildActivity(MK7SavedStories.class).setup().get();
        assertEquals(Arrays.asList("b.mp4", "a.jpg"), names(activity.items));

        File c = file(saved, "c.jpg", 1);
        // The screen's refresh listener is read by reflection from SwipeRefreshLayout's private
        // mListener field and called the way a swipe would call it; items is empty right after the
        // call and is filled only after idling.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(activity.swipeRefresh)).onRefresh();
        assertTrue(activity.items.isEmpty());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("c.jpg", "b.mp4", "a.jpg"), names(activity.items));
        assertFalse(activity.swipeRefresh.isRefreshing());
        assertEquals(6, tap(activity, activity.recyclerView, 0).getIntExtra("status", -1));

        // The delete button switches the adapter into delete mode and swaps the icon. In that
        // mode, tapping row 0 deletes c.jpg from disk and removes its row instead of opening
        // details, and a second press of the button returns to normal mode.
        activity.btn_delete.performClick();
        assertTrue(activity.adapter.deleteMode);
        assertEquals(R.drawable.ic_menu_delete_abort, shadowOf(activity.btn_delete.getDrawable()).getCreatedFromResId());
        row(activity.recyclerView, 0).performClick();
        assertFalse(c.exists());
        assertEquals(Arrays.asList("b.mp4", "a.jpg"), names(activity.items));
        activity.btn_delete.performClick();
        assertFalse(activity.adapter.deleteMode);
        assertEquals(R.drawable.ic_menu_delete, shadowOf(activity.btn_delete.getDrawable()).getCreatedFromResId());

        // The back view finishes the screen.
        activity.back.performClick();
        assertTrue(activity.isFinishing());
    }
}
