/*
 * Inflates the More tab and makes its saved_stories view open the Saved stories screen.
 */
package e8;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.tornetix.statussaverforwhatsapp.R;
import com.tornetix.statussaverforwhatsapp.activity.MK7SavedStories;

/**
 * The More tab: the way to the Saved stories screen.
 */
public class MoreTabFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.mk7_more, container, false);
        view.findViewById(R.id.saved_stories).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The fragment's startActivity forwards to the hosting activity, which also
                // supplies the context for the explicit intent.
                startActivity(new Intent(getActivity(), MK7SavedStories.class));
            }
        });
        return view;
    }
}
