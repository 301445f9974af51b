/*
 * Robolectric tests of the main screen: the storage permission flow, the first-run guide, the tabs
 * and the menu. Each test sets the permission state on the application shadow and then builds
 * MK7MainActivity through setup. Dialog buttons are pressed through press, which idles the main
 * looper so that posted work runs before the dialog is checked.
 */
package com.tornetix.statussaverforwhatsapp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Typeface;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.gms.ads.AdView;
import com.tornetix.statussaverforwhatsapp.R;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MK7MainActivityTest {
    private static final String STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;

    private final Application app = RuntimeEnvironment.getApplication();

    private MK7MainActivity launch() {
        // setup runs the activity through create, start and resume, so its permission check and
        // any dialog have already happened when the activity is returned.
        return Robolectric.buildActivity(MK7MainActivity.class).setup().get();
    }

    private MK7MainActivity launchWithPermission() {
        // Granting before launch makes the screen skip the request and go straight to the guide
        // and the tabs.
        shadowOf(app).grantPermissions(STORAGE);
        return launch();
    }

    private static void press(int button) {
        // Picks the most recent dialog Robolectric has recorded, so a press must follow the dialog
        // it means to press.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(button).performClick();
        // Idling runs whatever the click posted to the main thread before the dialog is checked as
        // closed.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void firstLaunchRequestsStoragePermissionAndShowsTabsOnceGranted() {
        ActivityController<MK7MainActivity> controller = Robolectric.buildActivity(MK7MainActivity.class).setup();
        MK7MainActivity activity = controller.get();

        // With nothing granted and no rationale, the first launch asks with request code 100 and
        // leaves the pager without an adapter, while the banner container already holds an AdView
        // as its first child.
        assertEquals(100, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertNull(activity.pager.getAdapter());
        RelativeLayout banner = activity.findViewById(R.id.GadView);
        assertTrue(banner.getChildAt(0) instanceof AdView);

        // The grant is recorded on the shadow before the result callback, so any permission check
        // made inside the callback also sees it as granted.
        shadowOf(app).grantPermissions(STORAGE);
        activity.onRequestPermissionsResult(100, new String[]{STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
        shadowOf(Looper.getMainLooper()).idle();
        // Three pages follow the grant: Status, Saved and More, as the other tests show.
        assertEquals(3, controller.get().pager.getAdapter().getCount());
    }

    @Test
    public void refusedOnceShowsRationaleWhoseGrantAsksAgainAndCancelCloses() {
        // A rationale flag of true stands for one earlier refusal: the screen shows its rationale
        // dialog instead of asking directly.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE, true);
        MK7MainActivity activity = launch();

        // No request is made at launch; the request comes only from the positive button, which
        // asks again with the same code 100.
        assertNull(shadowOf(activity).getLastRequestedPermission());
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(100, shadowOf(activity).getLastRequestedPermission().requestCode);

        // A second launch shows the rationale again, and its negative button only has to close the
        // dialog, which press checks.
        launch();
        press(DialogInterface.BUTTON_NEGATIVE);
    }

    @Test
    public void refusedForGoodGrantOpensAppSettings() {
        // After a first launch has already asked, a second launch with neither a grant nor a
        // rationale is handled as a refusal for good: it makes no request and shows a dialog whose
        // positive button leads to the settings.
        launch();
        MK7MainActivity activity = launch();

        assertNull(shadowOf(activity).getLastRequestedPermission());
        press(DialogInterface.BUTTON_POSITIVE);
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // The data is a package: URI for this app, so the details settings open on this app's
        // page, and a toast tells the user where to grant.
        assertEquals("package:" + app.getPackageName(), settings.getDataString());
        assertEquals("Go to Permissions to Grant Storage", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void firstRunGuideHidesPagerUntilOpenThenTabsFollowSelection() throws Exception {
        // The file is put in the saved folder before launch, so the media scan that has run by the
        // time the guide is closed can be checked to include its path.
        File saved = new File(MK7SavedStories.getSavedDir(), "a.jpg");
        assertTrue(saved.createNewFile());
        MK7MainActivity activity = launchWithPermission();

        // On the first run the how-to dialog is showing and the pager stays hidden until the
        // dialog's open view is clicked.
        assertTrue(activity.howToDialog.isShowing());
        assertEquals(View.GONE, activity.pager.getVisibility());
        activity.howToDialog.findViewById(R.id.open).performClick();
        assertFalse(activity.howToDialog.isShowing());
        assertEquals(View.VISIBLE, activity.pager.getVisibility());
        // The shadow records the paths passed to scanFile, which FileUtils.refresh builds from the
        // saved folder's file names.
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(saved.getAbsolutePath()));

        assertEquals(3, activity.pager.getAdapter().getCount());
        // Each tab shows a custom TextView: the selected one is bold and white, and the others are
        // not bold and use the tab_unselected colour.
        TextView status = (TextView) activity.tabLayout.getTabAt(0).getCustomView();
        TextView more = (TextView) activity.tabLayout.getTabAt(2).getCustomView();
        assertEquals("Status", status.getText().toString());
        assertEquals("More", more.getText().toString());
        assertEquals(Typeface.BOLD, status.getTypeface().getStyle());
        activity.tabLayout.getTabAt(2).select();
        assertEquals(2, activity.pager.getCurrentItem());
        assertEquals(Typeface.BOLD, more.getTypeface().getStyle());
        assertEquals(app.getColor(R.color.white), more.getCurrentTextColor());
        // A plain TextView may have no typeface, so either null or a non-bold typeface counts as
        // unselected.
        assertTrue(status.getTypeface() == null || !status.getTypeface().isBold());
        assertEquals(app.getColor(R.color.tab_unselected), status.getCurrentTextColor());

        // The guide shows only on the first run: a second launch in the same test never creates
        // howToDialog.
        assertNull(launch().howToDialog);
    }

    @Test
    public void menuSharesRatesAndOpensWhatsApp() {
        MK7MainActivity activity = launchWithPermission();

        shadowOf(activity).clickMenuItem(R.id.menu_share_app);
        // Share goes through a chooser that wraps an ACTION_SEND whose text holds a link with this
        // app's id, and a thank-you toast follows.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("id=" + app.getPackageName()));
        assertEquals("Thanks for sharing", ShadowToast.getTextOfLatestToast());

        shadowOf(activity).clickMenuItem(R.id.menu_rate_app);
        // Rate opens the market details URI for this app's package.
        assertEquals("market://details?id=" + app.getPackageName(),
                shadowOf(activity).getNextStartedActivity().getDataString());

        shadowOf(activity).clickMenuItem(R.id.action_search);
        // With no launcher activity registered for WhatsApp the item starts nothing; once a
        // ResolveInfo for its launcher intent is added, the same item starts that package.
        assertNull(shadowOf(activity).getNextStartedActivity());
        ResolveInfo whatsApp = new ResolveInfo();
        whatsApp.activityInfo = new ActivityInfo();
        whatsApp.activityInfo.packageName = "com.whatsapp";
        whatsApp.activityInfo.name = "com.whatsapp.Main";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.whatsapp"), whatsApp);
        shadowOf(activity).clickMenuItem(R.id.action_search);
        assertEquals("com.whatsapp", shadowOf(activity).getNextStartedActivity().getComponent().getPackageName());
    }
}
