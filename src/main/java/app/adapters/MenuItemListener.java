/*
 * Carries out a popup menu choice for the row whose holder the MenuClickListener holds. The
 * recording is read from the adapter's items at the holder's current position, and each action
 * goes to the same adapter, AppUtils or fragment calls that the row's own buttons use.
 */
package app.adapters;

import android.net.Uri;
import android.view.MenuItem;
import android.widget.PopupMenu;
import android.widget.Toast;

import com.teltarex.acr.R;

import app.adapters.CallRecordAdapter.ViewHolder;
import app.model.Recording;
import app.callrecorder.AppUtils;

public class MenuItemListener implements PopupMenu.OnMenuItemClickListener {

    public final MenuClickListener clickListener;

    public MenuItemListener(MenuClickListener listener) {
        clickListener = listener;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        int id = item.getItemId();
        // Delete is not immediate: it opens the adapter's confirmation dialog for this position.
        if (id == R.id.menu_delete) {
                ViewHolder.getAdapter(clickListener.holder).confirmDelete(CallRecordAdapter.getActivityOf(ViewHolder.getAdapter(clickListener.holder)), ViewHolder.getPosition(clickListener.holder));

        } else if (id == R.id.menu_favorite) {
                Recording recordingObj = (Recording) CallRecordAdapter.getItemsOf(ViewHolder.getAdapter(clickListener.holder)).get(ViewHolder.getPosition(clickListener.holder));

                // Flips the favorite state found by hasTp6Flag, shows a toast for the new state,
                // and refreshes the fragment so the list shows it.
                if (AppUtils.hasTp6Flag(recordingObj.file.getAbsolutePath())) {
                    AppUtils.setFavorite(recordingObj, false);

                    Toast.makeText(CallRecordAdapter.getActivityOf(ViewHolder.getAdapter(clickListener.holder)), R.string.remove_from_favorite, Toast.LENGTH_SHORT).show();

                } else {
                    AppUtils.setFavorite(recordingObj, true);
                    Toast.makeText(CallRecordAdapter.getActivityOf(ViewHolder.getAdapter(clickListener.holder)), R.string.added_to_fav, Toast.LENGTH_SHORT).show();

                }
                clickListener.fragment.onRefresh();
        } else if (id == R.id.menu_play) {
                Recording recordingObj = (Recording) CallRecordAdapter.getItemsOf(ViewHolder.getAdapter(clickListener.holder)).get(ViewHolder.getPosition(clickListener.holder));

                clickListener.fragment.openPlayer(recordingObj, ViewHolder.getPosition(clickListener.holder), true);
        } else if (id == R.id.menu_share) {
                // The shared list is cleared first so that only this recording's file is shared.
                CallRecordAdapter.getShareUris(ViewHolder.getAdapter(clickListener.holder)).clear();
                Recording recordingObj = (Recording) CallRecordAdapter.getItemsOf(ViewHolder.getAdapter(clickListener.holder)).get(ViewHolder.getPosition(clickListener.holder));
                CallRecordAdapter.getShareUris(ViewHolder.getAdapter(clickListener.holder)).add(Uri.fromFile(recordingObj.file));
                AppUtils.shareFiles(CallRecordAdapter.getActivityOf(ViewHolder.getAdapter(clickListener.holder)), CallRecordAdapter.getShareUris(ViewHolder.getAdapter(clickListener.holder)));
        } else if (id == R.id.menu_trim) {
                // Opens the trim editor with the file and contact name.
                Recording recordingObj = (Recording) CallRecordAdapter.getItemsOf(ViewHolder.getAdapter(clickListener.holder)).get(ViewHolder.getPosition(clickListener.holder));
                clickListener.holder.openTrimEditor(recordingObj.file, recordingObj.contactName);

        }
        // Every item click is reported as handled, including ids that match no branch.
        return true;

    }


}
