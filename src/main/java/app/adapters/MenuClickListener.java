/*
 * Opens the popup menu for one recording row, titles its second entry from the recording's current
 * favorite state, and passes item clicks to MenuItemListener.
 */
package app.adapters;

import android.view.View;
import android.widget.PopupMenu;

import com.teltarex.acr.R;

import app.adapters.CallRecordAdapter.ViewHolder;
import app.settings.RecordingListFragment;
import app.callrecorder.AppUtils;
import app.model.Recording;

public class MenuClickListener implements View.OnClickListener {

    public final ViewHolder holder;
    public final RecordingListFragment fragment;


    public MenuClickListener(ViewHolder holder, RecordingListFragment fragment) {
        this.holder = holder;
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        PopupMenu popup = new PopupMenu(CallRecordAdapter.getActivityOf(ViewHolder.getAdapter(holder)), view);
        popup.getMenuInflater().inflate(R.menu.popup_menu, popup.getMenu());
        // The recording is read when the menu is clicked, at the holder's current position.
        Recording recordingObj = (Recording) CallRecordAdapter.getItemsOf(ViewHolder.getAdapter(holder)).get(ViewHolder.getPosition(holder));
        if (AppUtils.hasTp6Flag(recordingObj.file.getAbsolutePath())) {
            // The entry is chosen by index, so popup_menu must keep its favorite entry second.
            popup.getMenu().getItem(1).setTitle(R.string.remove_favorite);

        } else {
            popup.getMenu().getItem(1).setTitle(R.string.add_to_favorite);

        }
        popup.setOnMenuItemClickListener(new MenuItemListener(this));
        popup.show();
    }


}
