/*
 * Builds one page of the details pager from a MediaItem kept in the fragment's arguments. A video
 * item (type 2) keeps its VideoView in videoView, which play and pause drive through
 * MediaFragment; a photo leaves videoView null, so both calls do nothing for it.
 */
package e8;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.VideoView;

import androidx.fragment.app.Fragment;

import com.tornetix.statussaverforwhatsapp.R;

import f8.MediaItem;

import g8.MediaFragment;

/**
 * A page of the details pager: the photo, or the video that the pager plays and pauses.
 */
public class MediaDetailFragment extends Fragment implements MediaFragment {
    public VideoView videoView;

    public static MediaDetailFragment newInstance(MediaItem item) {
        Bundle args = new Bundle();
        // Keeping the item in the arguments Bundle, not in a field, lets the framework rebuild the
        // page when the fragment is recreated.
        args.putSerializable("item", item);
        MediaDetailFragment fragment = new MediaDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        MediaItem item = (MediaItem) requireArguments().getSerializable("item");
        View view = inflater.inflate(R.layout.mk7_media_detail, container, false);
        ImageView image = view.findViewById(R.id.image);
        VideoView video = view.findViewById(R.id.video);
        if (item.type == 2) {
            image.setVisibility(View.GONE);
            // Only the video case sets videoView; the details tests find the video page by this
            // field being non-null.
            videoView = video;
            videoView.setVideoPath(item.path);
        } else {
            video.setVisibility(View.GONE);
            // The photo is decoded at full size, unlike the quarter-size list thumbnails.
            image.setImageBitmap(BitmapFactory.decodeFile(item.path));
        }
        return view;
    }

    @Override
    public void play() {
        if (videoView != null) {
            videoView.start();
        }
    }

    @Override
    public void pause() {
        if (videoView != null) {
            videoView.pause();
        }
    }
}
