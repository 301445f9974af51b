/*
 * Shows a list of media items full screen in a swipeable pager, one MediaDetailFragment per item,
 * starting at a given position, with a banner ad and one action button. The list, start position
 * and status code come from the launching intent, or from saved state on re-creation, under the
 * keys model_saved, position and status. Status 5 makes the button download the current item; any
 * other value makes it share it. The position field follows page changes and is read by the
 * button, the autoplay step and onSaveInstanceState, while selecting a page plays its fragment and
 * pauses its neighbours.
 */
package com.tornetix.statussaverforwhatsapp.activity;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import b8.InterstitialHelper;

import c8.BaseActivity;
import c8.DownloadTask;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.tornetix.statussaverforwhatsapp.R;

import e8.MediaDetailFragment;

import f8.MediaItem;

import g8.FileUtils;
import g8.MediaFragment;

import java.util.ArrayList;

import k5.k0_2;

public class MK7SavedDetails extends BaseActivity {


    public Toolbar toolbar;
    public ImageView downloadButton;
    public ViewPager pager;


    public int position = 0;
    public ArrayList<MediaItem> savedItems;
    public int status;
    /**
     * Set to false in onCreate unless the starting item has type 2; it controls only the one-time
     * autoplay after layout.
     */
    public boolean autoPlayEnabled = true;

    @Override
    public void onBackPressed() {

        // The callback is empty, so finishing does not wait for the interstitial:
        // super.onBackPressed runs as soon as show returns.
        InterstitialHelper.show(new InterstitialHelper.Callback() {
            @Override
            public void onComplete() {

            }
        });

        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.mk7_details);

        RelativeLayout adContainer = findViewById(R.id.GadView);
        AdView adView = new AdView(MK7SavedDetails.this);
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId(getResources().getString(R.string.google_banner));
        adView.loadAd(new AdRequest.Builder().build());
        adContainer.addView(adView);


        if (savedInstanceState != null) {
            savedItems = (ArrayList<MediaItem>) savedInstanceState.getSerializable("model_saved");
            position = savedInstanceState.getInt("position", 0);
            // Missing keys fall back to position 0 and status 5, the download mode.
            status = savedInstanceState.getInt("status", 5);
        } else {
            savedItems = (ArrayList<MediaItem>) getIntent().getSerializableExtra("model_saved");
            position = getIntent().getIntExtra("position", 0);
            status = getIntent().getIntExtra("status", 5);
        }


        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        pager = (ViewPager) findViewById(R.id.pgr_status);
        downloadButton = (ImageView) findViewById(R.id.fab_denld_status);

        if (status == 5) {
            downloadButton.setImageResource(R.drawable.dwnld_btn_select);
        } else {
            downloadButton.setImageResource(R.drawable.share_big_select);
        }


        // An out-of-range position, as with an empty list, throws from the get call below and
        // lands in the catch at the end, which shows a toast and finishes.
        try {
            if (savedItems.get(position).type != 2) {
                autoPlayEnabled = false;
            }

            final SavedPagerAdapter adapter = new SavedPagerAdapter(getSupportFragmentManager());
            pager.setAdapter(adapter);
            pager.setCurrentItem(position);

            // Posted so it runs after the pager has laid out the current page; instantiateItem
            // then returns the fragment the adapter already holds for that position.
            pager.post(new Runnable() {
                @Override
                public void run() {
                    if (autoPlayEnabled) {
                        MediaFragment mediaFragment = (MediaFragment) adapter.instantiateItem(pager, position);
                        if (mediaFragment != null) {
                            mediaFragment.play();
                        }
                    }
                }
            });

            try {
                // The transformer class is created by reflection; if that fails the error is only
                // logged and pages change without the transform.
                pager.setPageTransformer(true, m3.b_2.class.newInstance());
            } catch (Exception e) {
                e.printStackTrace();
            }

            downloadButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {


                    // Reads the position field, which onPageSelected keeps current, so the button
                    // acts on the visible page.
                    final MediaItem item = savedItems.get(position);
                    if (status == 5) {

                        k0_2.a(MK7SavedDetails.this, item.path);
                        Log.d("myFilName", item.toString());
                        // Checked by file name: an item already downloaded gets a toast instead of
                        // a second DownloadTask.
                        if (FileUtils.isDownloaded(item.name)) {
                            FileUtils.showToast(getApplicationContext(), "Already downloaded");
                        } else {
                            new DownloadTask(MK7SavedDetails.this, item).execute();
                        }

                    } else {
                        k0_2.a(MK7SavedDetails.this, item.path);
                        FileUtils.shareFile(MK7SavedDetails.this, item.path);

                    }
                }
            });


            pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    // Stored first so the button and onSaveInstanceState see the new page.
                    MK7SavedDetails.this.position = position;
                    MediaFragment mediaFragment = (MediaFragment) adapter.instantiateItem(pager, position);
                    if (mediaFragment != null) {
                        mediaFragment.play();
                    }
                    // Pauses each neighbour that exists. With 4 items and page 3 selected, only
                    // page 2 is paused; with page 0 selected, only page 1 is.
                    if (pager.getCurrentItem() < savedItems.size() - 1) {
                        mediaFragment = (MediaFragment) adapter.instantiateItem(pager, position + 1);
                        if (mediaFragment != null) {
                            mediaFragment.pause();
                        }
                    }
                    if (pager.getCurrentItem() > 0) {
                        mediaFragment = (MediaFragment) adapter.instantiateItem(pager, position - 1);
                        if (mediaFragment != null) {
                            mediaFragment.pause();
                        }
                    }


                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });


        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
            Toast.makeText(getApplicationContext(), "Something went wrong try again", Toast.LENGTH_SHORT).show();
            finish();
        }

    }

    @Override
    public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
        return super.onCreateView(parent, name, context, attrs);
    }

    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        return super.onCreateView(name, context, attrs);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The toolbar's up arrow takes the same path as back, including the interstitial.
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // These are the three keys onCreate reads back when savedInstanceState is not null.
        outState.putSerializable("model_saved", savedItems);
        outState.putInt("position", position);
        outState.putInt("status", status);
        super.onSaveInstanceState(outState);
    }


    /**
     * Reads savedItems on each call, so its page count and pages follow that list.
     */
    public class SavedPagerAdapter extends FragmentStatePagerAdapter {

        public SavedPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return savedItems.size();
        }

        @Override
        public Fragment getItem(int position) {
            return MediaDetailFragment.newInstance(savedItems.get(position));
        }

    }

}
