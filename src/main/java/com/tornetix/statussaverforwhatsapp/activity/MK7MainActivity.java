/*
 * Hosts the main screen: a banner ad, a toolbar whose navigation button finishes the activity, and
 * a three-tab pager for the status, saved and more pages. On Android M and later, onCreate first
 * checks the storage write permission. While that permission is missing, onCreate asks for it by
 * one of three routes and leaves the pager without an adapter; a grant in
 * onRequestPermissionsResult recreates the activity so the full setup runs. With the permission
 * present, the pager and styled tab titles are built, and on first launch a non-cancellable how-to
 * dialog hides the pager until its button is pressed. Options-menu items share the app, open its
 * store page or launch another package.
 */
package com.tornetix.statussaverforwhatsapp.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import c8.PermissionGrantListener;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.material.tabs.TabLayout;
import com.tornetix.statussaverforwhatsapp.R;

import e8.MoreTabFragment;
import e8.SavedTabFragment;
import e8.StatusTabFragment;

import g8.FileUtils;
import g8.PrefsHelper;

public class MK7MainActivity extends AppCompatActivity {


    /**
     * Its static preferences field is read directly in onCreate, both for the permission flag and
     * for the how-to flag.
     */
    public PrefsHelper prefsHelper;
    public TabLayout tabLayout;
    public ViewPager pager;
    public TabPagerAdapter pagerAdapter;
    /**
     * Created lazily on the first launch that reaches the how-to step; the null check keeps a
     * second dialog from being built.
     */
    public Dialog howToDialog;


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mk7_main);


        RelativeLayout adContainer = findViewById(R.id.GadView);
        AdView adView = new AdView(this);
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId(getResources().getString(R.string.google_banner));
        adView.loadAd(new AdRequest.Builder().build());
        adContainer.addView(adView);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // getSupportActionBar is non-null here because setSupportActionBar has just installed the
        // toolbar.
        getSupportActionBar().setTitle("Status Downloader");

        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        // The toolbar's back arrow closes this activity rather than moving between tabs.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                finish();
            }
        });

        prefsHelper = new PrefsHelper(this);




        pager = (ViewPager) findViewById(R.id.pager_home);
        tabLayout = (TabLayout) findViewById(R.id.pages_tab);

        TabLayout.Tab statusTab = tabLayout.newTab();
        statusTab.setText("Status");
        tabLayout.addTab(statusTab);

        TabLayout.Tab savedTab = tabLayout.newTab();
        savedTab.setText("Saved");
        tabLayout.addTab(savedTab);

        TabLayout.Tab moreTab = tabLayout.newTab();
        moreTab.setText("More");
        tabLayout.addTab(moreTab);

        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);

        boolean allowPass;

        // Runtime permissions exist only from M on; on older versions the permission is granted at
        // install, so this block is skipped and allowPass is true.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // True when the user denied an earlier request without choosing not to be asked again,
            // so an explanation is shown first and its Grant button is handed to
            // PermissionGrantListener.
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

                AlertDialog.Builder builder = new AlertDialog.Builder(MK7MainActivity.this);
                builder.setTitle("Need Storage Permission");
                builder.setMessage("This app needs storage permission.");
                builder.setPositiveButton("Grant", new PermissionGrantListener(this, this));
                builder.setNegativeButton("Cancel", new CancelClickListener());
                builder.create().show();

            } else if (PrefsHelper.preferences.getBoolean(Manifest.permission.WRITE_EXTERNAL_STORAGE, false)) {
                // Reached when no rationale is due but the flag under the permission's name is
                // set. Rationale is false both before the first request and after a permanent
                // denial, and the flag tells these apart. Because the system prompt would not
                // appear again after a permanent denial, the user is sent to the app's settings
                // instead.
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("Need Storage Permission");
                builder.setMessage("This app needs storage permission.");
                builder.setPositiveButton("Grant", new SettingsClickListener());
                builder.setNegativeButton("Cancel", new DismissClickListener());
                builder.create().show();
            } else {
                // First request: the system prompt, whose answer arrives in
                // onRequestPermissionsResult with request code 100.
                ActivityCompat.requestPermissions(MK7MainActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 100);
            }
            // Stored on every route through this block, so the next launch that still lacks the
            // permission and gets no rationale takes the settings route.
            prefsHelper.saveFlag(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
            // On this pass the pager gets no adapter and the tab titles are not styled, until a
            // grant reaches onRequestPermissionsResult.
            allowPass = false;
        } else {
            allowPass = true;
        }

        if (allowPass) {
            // The page count comes from the three tabs added above. Adding a tab needs a matching
            // case in TabPagerAdapter.getItem(int), otherwise the extra position also gets
            // MoreTabFragment.
            pagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), tabLayout.getTabCount());
            pager.setAdapter(pagerAdapter);
            // Swipes update the selected tab; the other direction, tab taps moving the pager, is
            // handled by TabSelectionListener.
            pager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
            // A limit of 3 is more than the two neighbours the middle tab can have, so all three
            // fragments stay alive while the user moves between tabs.
            pager.setOffscreenPageLimit(3);
            pager.setVisibility(View.VISIBLE);

            for (int n = 0; n < tabLayout.getTabCount(); n++) {
                TabLayout.Tab tab = tabLayout.getTabAt(n);

                if (tab != null) {
                    // A custom TextView replaces the default tab label so that
                    // TabSelectionListener can restyle it; the label text is copied from the tab.
                    TextView pageTitle = new TextView(this);
                    tab.setCustomView(pageTitle);

                    pageTitle.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.tab_unselected));
                    pageTitle.getLayoutParams().width = LinearLayout.LayoutParams.WRAP_CONTENT;
                    pageTitle.getLayoutParams().height = LinearLayout.LayoutParams.WRAP_CONTENT;

                    pageTitle.setText(tab.getText());

                    // Tab 0 starts selected, and the selection listener is only attached after
                    // this loop, so its selected style has to be applied by hand.
                    if (n == 0) {
                        pageTitle.setTypeface(null, Typeface.BOLD);
                        pageTitle.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    }
                }
            }
            tabLayout.setOnTabSelectedListener(new TabSelectionListener());

            // The how-to dialog appears only until this flag is stored. The flag is committed
            // right after show, so the dialog does not come back even if the app closes before its
            // button is pressed.
            if (!PrefsHelper.preferences.getBoolean("dialog_how_to", false)) {
                if (howToDialog == null || !howToDialog.isShowing()) {

                    if (howToDialog == null) {
                        // Hidden until HowToClickListener makes the pager visible again.
                        pager.setVisibility(View.GONE);
                        howToDialog = new Dialog(MK7MainActivity.this, R.style.MyAlertDialogTheme);
                        howToDialog.setContentView(R.layout.mk7_how_to_use);
                        // Not cancellable, so back presses and outside touches leave it open; only
                        // the open button closes it.
                        howToDialog.setCancelable(false);
                        howToDialog.findViewById(R.id.open).setOnClickListener(new HowToClickListener());
                    }

                    howToDialog.show();

                }
                // commit writes synchronously, unlike apply, so the flag is stored before onCreate
                // returns.
                prefsHelper.editor = PrefsHelper.preferences.edit();
                prefsHelper.editor.putBoolean("dialog_how_to", true);
                prefsHelper.editor.commit();
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {


        // The share text ends with a store link built from this package name. The toast appears as
        // soon as the chooser starts, whether or not anything is shared.
        if (item.getItemId() == R.id.menu_share_app) {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("Want to download all your friends WhatsApp status?"
                    + "\n\nDownload this app now." + "\n" + getString(R.string.app_name)
                    + "\n\nhttps://play.google.com/store/apps/details?id=" + getPackageName());
            String app_title = "WhatsApp Status Downloader";
            Intent sendIntent = new Intent(Intent.ACTION_SEND);
            sendIntent.setType("text/plain");
            sendIntent.putExtra(Intent.EXTRA_SUBJECT, app_title);
            sendIntent.putExtra(Intent.EXTRA_TEXT, stringBuilder.toString());
            startActivity(Intent.createChooser(sendIntent, "choose one"));

            Toast.makeText(MK7MainActivity.this, "Thanks for sharing", Toast.LENGTH_SHORT).show();

        } else if (item.getItemId() == R.id.menu_rate_app) {
            // If no app handles the market: scheme, the exception is only logged and the tap has
            // no other effect.
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("market://details?id=").append(getPackageName());
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(stringBuilder.toString())));
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        } else if (item.getItemId() == R.id.action_search) {
            // getLaunchIntentForPackage returns null when that package is not installed or has no
            // launcher entry, and then this item does nothing.
            Intent launchIntent = getPackageManager().getLaunchIntentForPackage("com.whatsapp");
            if (launchIntent != null) {
                startActivity(launchIntent);
            }

        }

        // Every branch falls through to the superclass result instead of returning true.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Once storage is granted, onCreate runs again to set up the pager and tabs.
        if (requestCode == 100 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            recreate();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    /**
     * pageCount is fixed when the adapter is made, and getItem must give a fragment for each
     * position below it.
     */
    public class TabPagerAdapter extends FragmentStatePagerAdapter {
        public int pageCount;

        public TabPagerAdapter(FragmentManager fm, int pageCount) {
            super(fm);
            this.pageCount = pageCount;
        }

        @Override
        public int getCount() {
            return pageCount;
        }

        @Override
        public Fragment getItem(int position) {
            // Position 0 is Status and 1 is Saved; every other position is More. 5 and 6 are the
            // same codes used as status in MK7SavedDetails and MK7SavedStories.
            if (position == 0) {
                return StatusTabFragment.newInstance(5);
            } else if (position == 1) {
                return SavedTabFragment.newInstance(6);
            } else {
                return new MoreTabFragment();
            }
        }
    }

    /**
     * Keeps the pager and the tab title styles in step. onTabSelected moves the pager to the tab's
     * index and applies the selected style; onTabUnselected restores the unselected style.
     */
    public class TabSelectionListener implements TabLayout.OnTabSelectedListener {
        @Override
        public void onTabReselected(TabLayout.Tab tab) {

        }

        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            // Moves the pager to the tapped tab; the cast below expects the custom TextView that
            // onCreate set on each tab.
            pager.setCurrentItem(tab.getPosition());

            TextView pageTitle = (TextView) tab.getCustomView();
            pageTitle.setTypeface(null, Typeface.BOLD);
            pageTitle.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {

            TextView pageTitle = (TextView) tab.getCustomView();
            pageTitle.setTypeface(null, Typeface.NORMAL);
            pageTitle.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.tab_unselected));
        }
    }


    /**
     * Handles the how-to dialog's button: it closes the dialog, shows the pager hidden for it,
     * then calls FileUtils.refresh with this activity.
     */
    public class HowToClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            howToDialog.dismiss();
            pager.setVisibility(View.VISIBLE);
            FileUtils.refresh(MK7MainActivity.this);
        }
    }

    /**
     * Grant button of the settings route: it opens this app's details screen in system settings,
     * addressed by a package: URI built from getPackageName, where storage can be enabled.
     */
    public class SettingsClickListener implements DialogInterface.OnClickListener {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.cancel();

            Intent settings = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            settings.setData(Uri.fromParts("package", getPackageName(), null));
            startActivity(settings);

            Toast.makeText(MK7MainActivity.this, "Go to Permissions to Grant Storage", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Closes the rationale dialog; the pager then stays without an adapter until a later grant or
     * launch.
     */
    public class CancelClickListener implements DialogInterface.OnClickListener {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.cancel();
        }
    }

    /**
     * Behaves like CancelClickListener; it is used by the dialog of the settings route.
     */
    public class DismissClickListener implements DialogInterface.OnClickListener {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.cancel();
        }
    }

}
