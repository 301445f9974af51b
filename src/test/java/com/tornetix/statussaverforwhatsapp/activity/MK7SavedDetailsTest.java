/*
 * Robolectric tests of the details pager: video playback while paging, the bottom button
 * downloading or sharing depending on status, state across recreation, leaving the screen, and a
 * start position outside the list. Before each test three files, a.jpg, v.mp4 and b.jpg, are
 * written into WhatsApp's status folder and wrapped as items of types 1, 2 and 1. open then starts
 * the screen with the same extras that a list tap sends.
 */
package com.tornetix.statussaverforwhatsapp.activity;

import static com.tornetix.statussaverforwhatsapp.activity.MediaListsTest.file;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import androidx.viewpager.widget.ViewPager;

import com.tornetix.statussaverforwhatsapp.R;

import e8.MediaDetailFragment;

import f8.MediaItem;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

@RunWith(RobolectricTestRunner.class)
public class MK7SavedDetailsTest {
    private final ArrayList<MediaItem> items = new ArrayList<>();

    @Before
    public void twoPhotosAndAVideo() throws Exception {
        // With the inline executor, DownloadTask's copy runs inside the click, while its
        // onPostExecute waits for the main looper to be idled.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        String[] names = {"a.jpg", "v.mp4", "b.jpg"};
        for (int n = 0; n < names.length; n++) {
            // Ages 0, 1 and 2 minutes give the files distinct times; each file's content is its
            // own name, which the download test reads back.
            File file = file(MediaListsTest.statuses(), names[n], n);
            items.add(new MediaItem(n == 1 ? 2 : 1, file.getAbsolutePath(), names[n]));
        }
    }

    private ActivityController<MK7SavedDetails> open(int position, int status) {
        // The three extras match those MediaAdapter sends on a tap, so the screen starts as it
        // would from a list.
        Intent intent = new Intent().putExtra("model_saved", items).putExtra("position", position).putExtra("status", status);
        ActivityController<MK7SavedDetails> controller = Robolectric.buildActivity(MK7SavedDetails.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    private static int videoState(MK7SavedDetails activity) {
        MediaDetailFragment video = (MediaDetailFragment) activity.getSupportFragmentManager().getFragments().stream()
                .filter(f -> ((MediaDetailFragment) f).videoView != null).findFirst().get();
        return ((ShadowVideoView) shadowOf(video.videoView)).getCurrentVideoState();
    }

    private static void page(ViewPager pager, int position) {
        // Idling lets the pager's page-change work run before any state is checked.
        pager.setCurrentItem(position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void currentVideoPlaysAndPausesWhenItBecomesANeighbour() {
        // Opening at index 1 makes the video current, so it starts. Moving to 0 or 2 turns it into
        // a neighbour, which the pager's default limit of one off-screen page keeps alive, so it
        // is paused rather than destroyed.
        MK7SavedDetails activity = open(1, 5).get();
        assertEquals(ShadowVideoView.START, videoState(activity));

        page(activity.pager, 0);
        assertEquals(ShadowVideoView.PAUSE, videoState(activity));
        page(activity.pager, 1);
        assertEquals(ShadowVideoView.START, videoState(activity));
        page(activity.pager, 2);
        assertEquals(ShadowVideoView.PAUSE, videoState(activity));
    }

    @Test
    public void statusDownloadCopiesOnceThenSaysAlreadyDownloaded() throws Exception {
        // Status 5 gives the button the download drawable; the first click copies b.jpg into the
        // saved folder, confirmed by reading back the content "b.jpg".
        MK7SavedDetails activity = open(2, 5).get();
        assertEquals(R.drawable.dwnld_btn_select, shadowOf(activity.downloadButton.getDrawable()).getCreatedFromResId());

        activity.downloadButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        File saved = new File(MK7SavedStories.getSavedDir(), "b.jpg");
        assertEquals("b.jpg", new String(Files.readAllBytes(saved.toPath())));

        activity.downloadButton.performClick();
        // The second click finds the file already saved and shows the toast straight away, without
        // idling.
        assertEquals("Already downloaded", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void savedFileIsShared() {
        // With status 6 the same button shares the current page's file: after paging to index 1 it
        // sends v.mp4 as a content URI from the FileProvider, with the type guessed from the .mp4
        // name.
        MK7SavedDetails activity = open(0, 6).get();
        page(activity.pager, 1);
        activity.downloadButton.performClick();

        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("video/mp4", send.getType());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", stream.getScheme());
        assertTrue(stream.getPath().endsWith("/v.mp4"));
    }

    @Test
    public void recreationKeepsListPageAndStatus() {
        // recreate destroys and rebuilds the activity; the restored page 2, not the intent's 0,
        // shows that the current position is kept along with the list and the status.
        ActivityController<MK7SavedDetails> controller = open(0, 6);
        page(controller.get().pager, 2);
        MK7SavedDetails activity = controller.recreate().get();

        assertEquals(3, activity.savedItems.size());
        assertEquals(2, activity.position);
        assertEquals(2, activity.pager.getCurrentItem());
        assertEquals(6, activity.status);
    }

    @Test
    public void backAndUpLeave() {
        MK7SavedDetails activity = open(0, 5).get();
        // Both back and the toolbar's home item finish the screen.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());

        activity = open(0, 5).get();
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void positionOutsideTheListToastsAndFinishes() {
        // Index 3 is one past the three items, so the screen shows an error toast and finishes
        // instead of showing a page.
        MK7SavedDetails activity = open(3, 5).get();
        assertEquals("Something went wrong try again", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }
}
