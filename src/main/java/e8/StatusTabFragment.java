/*
 * Shows one list of media in a RecyclerView inside a SwipeRefreshLayout, with the folder chosen by
 * the type argument. Both opening the view and each swipe go through onRefresh, which starts a
 * LoadTask. The task builds a fresh list off the UI thread and then, back on it, replaces the
 * contents of items, the list object that the MediaAdapter reads, and stops the spinner. This
 * keeps every change to items on the UI thread.
 */
package e8;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.tornetix.statussaverforwhatsapp.R;
import com.tornetix.statussaverforwhatsapp.utility.MK7MyLinearLayoutManager;

import d8.MediaAdapter;

import f8.MediaItem;

import g8.FileUtils;

import java.io.File;
import java.util.ArrayList;

/**
 * A tab page listing the media of one type (5: WhatsApp's statuses, 6: saved files), loaded in the
 * background when the page opens and on swipe to refresh.
 */
public class StatusTabFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {
    public int type;
    /**
     * Created once and never reassigned, because the adapter holds this reference; each load
     * clears it and adds into it.
     */
    public ArrayList<MediaItem> items = new ArrayList<>();
    public MediaAdapter adapter;
    public SwipeRefreshLayout swipeRefresh;

    public static StatusTabFragment newInstance(int type) {
        return withType(new StatusTabFragment(), type);
    }

    /**
     * Shared with SavedTabFragment so both keep the type under the same "type" key that
     * onCreateView reads; the type parameter T lets each caller get back its own subclass.
     */
    static <T extends Fragment> T withType(T fragment, int type) {
        Bundle args = new Bundle();
        args.putInt("type", type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Read from the arguments rather than set by newInstance, so the value survives recreation
        // of the fragment.
        type = requireArguments().getInt("type");
        View view = inflater.inflate(R.layout.mk7_media_list, container, false);
        RecyclerView recyclerView = view.findViewById(R.id.recycler_view_status);
        adapter = new MediaAdapter(getActivity(), items, type);
        recyclerView.setLayoutManager(new MK7MyLinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);
        swipeRefresh = view.findViewById(R.id.swipe_to_refresh);
        swipeRefresh.setOnRefreshListener(this);
        // The first load starts only after swipeRefresh is assigned, because onRefresh uses it
        // straight away.
        onRefresh();
        return view;
    }

    @Override
    public void onRefresh() {
        swipeRefresh.setRefreshing(true);
        new LoadTask().execute();
    }

    /** Lists the files away from the UI thread and hands them to the adapter's list on it. */
    public class LoadTask extends AsyncTask<Void, Void, ArrayList<MediaItem>> {
        @Override
        public ArrayList<MediaItem> doInBackground(Void... voids) {
            // Loads into a new list instead of items, so the adapter's list is never touched off
            // the UI thread.
            ArrayList<MediaItem> loaded = new ArrayList<>();
            FileUtils.loadItems(type, loaded);
            // Only status items (type 5) get the saved mark: each file name is looked up in the
            // saved folder, so a status clip.mp4 is marked when the saved folder also holds
            // clip.mp4.
            if (type == 5) {
                for (MediaItem item : loaded) {
                    item.downloaded = FileUtils.isDownloaded(new File(item.path).getName());
                }
            }
            return loaded;
        }

        @Override
        public void onPostExecute(ArrayList<MediaItem> loaded) {
            // Clearing and refilling the same object keeps the adapter pointed at it, and
            // notifyDataSetChanged then rebinds every row.
            items.clear();
            items.addAll(loaded);
            adapter.notifyDataSetChanged();
            swipeRefresh.setRefreshing(false);
        }
    }
}
