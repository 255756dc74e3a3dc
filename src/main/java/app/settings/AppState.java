/*
 * Fragment that creates a bare FrameLayout with a fixed id and puts a RecordingListFragment into
 * it as a child, passing along the position it was created with.
 */
package app.settings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import com.teltarex.acr.R;

/**
 * Home-screen container for the recordings list. The index is the list filter (0 recent, 2
 * favourites, 3 received, 4 dialled).
 */
public class AppState extends Fragment {
    /**
     * Set after a note was saved from a notification; the list reloads once and clears it.
     */
    public static boolean noteChanged = false;

    /**
     * Use this factory rather than the constructor: onViewCreated reads KEY_POSITION from the
     * arguments, and only this method sets them.
     */
    public static AppState newInstance(int pos) {
        AppState state = new AppState();
        Bundle args = new Bundle();
        args.putInt("KEY_POSITION", pos);
        state.setArguments(args);
        return state;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout frame = new FrameLayout(inflater.getContext());
        // The fixed id lets the child fragment manager find the frame and restore the child into
        // it after recreation.
        frame.setId(R.id.app_state_container);
        return frame;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // After a configuration change, the restored child is already in the container, so it is
        // kept instead of being replaced by a new list.
        if (getCurrentFragment() == null) {
            // commitNow runs immediately, so getCurrentFragment returns the new list as soon as
            // this call returns.
            getChildFragmentManager().beginTransaction()
                    .replace(R.id.app_state_container,
                            RecordingListFragment.newInstance(getArguments().getInt("KEY_POSITION")))
                    .commitNow();
        }
    }

    public Fragment getCurrentFragment() {
        return getChildFragmentManager().findFragmentById(R.id.app_state_container);
    }
}
