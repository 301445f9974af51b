/*
 * Binds each MediaItem of a list to a row showing its thumbnail, a video mark for type 2 and a
 * saved mark for items flagged downloaded. The list is the same object that the owning screen
 * clears and refills, so the adapter keeps no copy; StatusTabFragment refills it and then calls
 * notifyDataSetChanged. Each Holder is its row's click listener and reads deleteMode at tap time,
 * so setDeleteMode takes effect on the next tap without rebinding any row.
 */
package d8;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.tornetix.statussaverforwhatsapp.R;
import com.tornetix.statussaverforwhatsapp.activity.MK7SavedDetails;

import f8.MediaItem;

import java.io.File;
import java.util.ArrayList;

/**
 * Rows of thumbnails over the list that the screen owns and refills. A tap opens the details
 * pager on that item, or, in delete mode, deletes its file and row.
 */
public class MediaAdapter extends RecyclerView.Adapter<MediaAdapter.Holder> {
    public Context context;
    public ArrayList<MediaItem> items;
    /**
     * Passed on unchanged as the "status" extra of the details intent, e.g. 5 for the status list
     * or 6 for the saved list.
     */
    public int type;
    public boolean deleteMode;

    public MediaAdapter(Context context, ArrayList<MediaItem> items, int type) {
        this.context = context;
        this.items = items;
        this.type = type;
    }

    public void setDeleteMode(boolean deleteMode) {
        this.deleteMode = deleteMode;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.mk7_media_row, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        MediaItem item = items.get(position);
        // Decodes on the UI thread at every bind; a null result from thumbnail clears the
        // ImageView rather than failing.
        holder.thumbnail.setImageBitmap(thumbnail(item));
        holder.videoMark.setVisibility(item.type == 2 ? View.VISIBLE : View.GONE);
        holder.savedMark.setVisibility(item.downloaded ? View.VISIBLE : View.GONE);
    }

    /** A scaled-down photo, or a frame of the video; null when the file cannot be read. */
    public static Bitmap thumbnail(MediaItem item) {
        if (item.type != 2) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // A sample size of 4 decodes at a quarter of each side, so a 4000x3000 photo becomes
            // 1000x750, one sixteenth of the pixels.
            options.inSampleSize = 4;
            return BitmapFactory.decodeFile(item.path, options);
        }
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            // For an unreadable path setDataSource throws an IllegalArgumentException, a
            // RuntimeException, which the catch turns into a null thumbnail.
            retriever.setDataSource(item.path);
            return retriever.getFrameAtTime();
        } catch (RuntimeException e) {
            return null;
        } finally {
            // Release sits in finally so the native retriever is freed on failure too; its own
            // exceptions are swallowed so they cannot replace the returned frame.
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    public class Holder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public ImageView thumbnail;
        public View videoMark, savedMark;

        public Holder(View view) {
            super(view);
            thumbnail = view.findViewById(R.id.thumbnail);
            videoMark = view.findViewById(R.id.video_mark);
            savedMark = view.findViewById(R.id.saved_mark);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            // The position is NO_POSITION while the row is being removed or its data changed but
            // not yet laid out; a tap then does nothing.
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            if (deleteMode) {
                // The row is removed only when the file delete succeeds, so the list keeps
                // matching the folder; notifyItemRemoved updates just that row and shifts the
                // later ones up by one.
                if (new File(items.get(position).path).delete()) {
                    items.remove(position);
                    notifyItemRemoved(position);
                }
                return;
            }
            Intent intent = new Intent(context, MK7SavedDetails.class);
            // The whole list travels as a Serializable extra together with the tapped index, so
            // the details pager can page through every item, starting at this one.
            intent.putExtra("model_saved", items);
            intent.putExtra("position", position);
            intent.putExtra("status", type);
            context.startActivity(intent);
        }
    }
}
