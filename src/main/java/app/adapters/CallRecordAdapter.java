/*
 * Supplies a ListView with call-recording rows and banner-ad slots, picking the layout from each
 * Recording's getValue(). Recording rows keep a ViewHolder in the view's tag. Rows whose info is
 * already loaded are bound at once; the others go to RecordingInfoLoader with their holder, and
 * the holder's PlayerHolder callback rebinds them later. A parallel checked array holds one
 * selection flag per item index and is rebuilt whenever the list changes, so its length tracks
 * items. Row buttons and the popup menu reach the fragment through the holder and
 * MenuClickListener to play, trim, favorite, share or delete a recording.
 */
package app.adapters;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.teltarex.acr.R;
import com.teltarex.acr.filetrim.RingEditActivity;

import app.settings.RecordingListFragment;
import app.callbacks.PlayerHolder;
import app.callrecorder.AppUtils;
import app.callrecorder.Prefs;
import app.callrecorder.RecordingInfoLoader;
import app.callrecorder.RecordingList;
import app.callrecorder.RecordingLoadTask;
import app.base.BaseActivity;
import app.model.Recording;
import sdk.core.analytics.Analytics;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CallRecordAdapter extends BaseAdapter {

    public final LayoutInflater inflater;
    public final Activity activity;
    /**
     * Refilled in place by setItems with clear and addAll, and handed to RecordingList after each
     * refill; the holders and menu listeners read it by index.
     */
    public List<Recording> items = new ArrayList<>();
    public final boolean suppressNoticeCount;
    public final RecordingListFragment fragment;
    /**
     * Holder of the row most recently bound by getView; it is reset to null at the start of every
     * call.
     */
    public ViewHolder currentHolder;
    /**
     * One flag per item index. setItems and removeItem replace it with a fresh all-false array of
     * the new size, so selections are lost on those calls; it stays null until setItems first
     * runs.
     */
    public boolean[] checked;
    public boolean selectionMode = false;
    /**
     * Reused for single-file shares: it is cleared, then given the one file's Uri, before
     * AppUtils.shareFiles.
     */
    public ArrayList<Uri> shareUris = new ArrayList<>();
    public FirebaseAnalytics analytics;

    public CallRecordAdapter(RecordingListFragment fragment, boolean suppressNoticeCount, FirebaseAnalytics analytics) {
        this.fragment = fragment;
        this.activity = fragment.getActivity();
        this.inflater = (LayoutInflater) this.activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        this.suppressNoticeCount = suppressNoticeCount;
        this.analytics = analytics;
    }

    @Override
    public int getViewTypeCount() {
        // Type 0 is a recording row and the other type is an ad slot. ListView requires every
        // getItemViewType result to lie in 0..1 for view recycling to work.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // The type comes from the item itself, so ad placeholders sit in items alongside the
        // recordings.
        return items.get(position).getValue();
    }

    public void setSelectionMode(boolean selectionMode) {
        this.selectionMode = selectionMode;
    }


    public void selectAll(boolean checked) {
        // Needs checked to be non-null, so setItems must have run before this is called.
        Arrays.fill(this.checked, checked);
        notifyDataSetChanged();
    }

    public List<Recording> getItems() {
        return items;
    }

    @Override
    public int getCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Positions at or past the end give null instead of throwing; onRecordingSelected depends
        // on this null and on its own catch.
        return items != null && items.size() > 0 && position < items.size() ?
                items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // The id is just the index, so it is not stable when rows are inserted, removed or
        // re-sorted.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int viewType = getItemViewType(position);
        // Cleared first so a recycled view with no tag is returned unbound instead of being bound
        // through a stale holder.
        currentHolder = null;
        // view type 0 is a recording row, any other type shows the banner ad
        if (viewType == 0) {

            if (convertView == null) {
                convertView = inflater.inflate(R.layout.view_call_record_new_list_item, null);
                // The holder goes into the tag so a recycled view can be rebound without repeating
                // findViewById.
                convertView.setTag(currentHolder = new ViewHolder(convertView, fragment, this, analytics));
            } else if (convertView.getTag() != null) {
                currentHolder = (ViewHolder) convertView.getTag();
            }

            if (currentHolder == null) {
                return convertView;
            }

            // The position is stored before binding because clicks, menu actions and load
            // callbacks all read items at this index.
            currentHolder.setPosition(position);
            try {

                Recording item = items.get(position);
                // Only recording entries are bound here; an ad entry in this branch leaves the
                // view as it was.
                if (item.getValue() == 0) {
                    // Items whose info is loaded are bound directly. Other items are handed to
                    // RecordingInfoLoader along with the holder.
                    if (item.infoLoaded) {
                        populateHolder(currentHolder, item);
                    } else {
                        RecordingInfoLoader.getInstance(activity).loadRecording(currentHolder, item);
                    }

                    if (item.incoming) {
                        currentHolder.highlightRow.setBackgroundColor(activity.getResources().getColor(R.color.outgoing_call_color));
                    } else {
                        currentHolder.highlightRow.setBackgroundColor(activity.getResources().getColor(R.color.incoming_call_color));
                    }
                    // Selection mode shows the checkbox and row selector, both driven by
                    // checked[position], and hides the menu, favorite and play buttons. Normal
                    // mode reverses this. checked must be at least as long as items.
                    if (selectionMode) {
                        currentHolder.checkBox.setVisibility(View.VISIBLE);
                        currentHolder.menuButton.setVisibility(View.GONE);
                        currentHolder.favoriteButton.setVisibility(View.GONE);
                        currentHolder.playButton.setVisibility(View.INVISIBLE);
                        if (checked[position]) {
                            currentHolder.checkBox.setChecked(true);
                        } else {
                            currentHolder.checkBox.setChecked(false);

                        }
                        currentHolder.rowSelector.setVisibility(View.VISIBLE);
                        currentHolder.rowSelector.setSelected(checked[position]);
                    } else {
                        currentHolder.checkBox.setVisibility(View.INVISIBLE);
                        currentHolder.menuButton.setVisibility(View.VISIBLE);
                        currentHolder.favoriteButton.setVisibility(View.VISIBLE);
                        currentHolder.playButton.setVisibility(View.VISIBLE);
                        currentHolder.rowSelector.setVisibility(View.GONE);
                        currentHolder.rowSelector.setSelected( false);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {

            // For ad slots the tag holds the banner container rather than a ViewHolder.
            LinearLayout bannerContainer;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.view_ads, null);

                bannerContainer = convertView.findViewById(R.id.adsbanner);
                convertView.setTag(bannerContainer);
            } else {
                bannerContainer = (LinearLayout) convertView.getTag();
            }
            // Emptying the container first keeps a single banner in it. The cast throws unless the
            // hosting activity is a BaseActivity.
            if (bannerContainer.getChildCount() > 0) {
                bannerContainer.removeAllViews();
            }
            bannerContainer.addView(((BaseActivity) activity).getBannerAdView());

        }
        return convertView;
    }


    /**
     * A single delete reuses the multi-select path: this row's flag in checked is set before
     * fragment.deleteSelected() runs, and flags already set on other rows stay set.
     */
    private void onDeleteConfirmed(int position, DialogInterface dialog, int which) {
        if (dialog != null)
            dialog.dismiss();
        checked[position ] = true;
        fragment.deleteSelected();
        notifyDataSetChanged();

    }

    /**
     * Out-of-range positions are ignored. For example, removing index 2 from 5 items leaves 4
     * items and a new all-false checked array of length 4, so any other selections are dropped.
     */
    public void removeItem(int position) {

        if (position >= 0 && position < items.size()) {
            items.remove(position);
            checked = new boolean[items.size()];
            notifyDataSetChanged();
        }
    }

    /**
     * Copies the given list into items, passes items to RecordingList, and resets the selection
     * flags to the new size.
     */
    public void setItems(List<Recording> list) {

        if (!suppressNoticeCount) {
            Prefs.getInt(activity, "PREF_NOTICICATION_COUNT", 0);

        }

        items.clear();
        items.addAll(list);
        RecordingList.getInstance().setFilteredRecordings(items);

        checked = new boolean[items.size()];
        notifyDataSetChanged();
    }

    /**
     * Asks before deleting the row at position. The message is shown in bold through
     * Html.fromHtml. Cancel only dismisses the dialog. Touches outside do not close it, but
     * setCancelable(true) still lets the back key close it.
     */
    public void confirmDelete(Context context, final int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.MyDialogTheme);
        builder.setMessage(Html.fromHtml("<b>" + context.getResources().getString(R.string.delete_item) + "</b>"));
        builder.setCancelable(true);

        builder.setPositiveButton("Delete",
                (dialog, which) -> onDeleteConfirmed(position, dialog, which));

        builder.setNegativeButton(
                "Cancel",
                (dialog, which) -> {
                    if (dialog != null)
                        dialog.dismiss();
                });

        AlertDialog alertDialog = builder.create();
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
    }

    /**
     * Holds the views of one recording row and the adapter index it currently shows. It handles
     * clicks on play, favorite and edit, and as a PlayerHolder it receives the load task reference
     * and the load-finished callback.
     */
    public static class ViewHolder implements PlayerHolder,
            View.OnClickListener {

        public final RecordingListFragment fragment;
        public final CallRecordAdapter adapter;

        public LinearLayout numberContainer;
        public TextView appName;
        public View rowSelector;
        public ImageView appIcon;
        public ImageView defaultIcon;
        public ImageView editButton;
        public View highlightRow;
        public CheckBox checkBox;
        public ImageView menuButton;
        public RelativeLayout favoriteLayout;
        public ImageView playButton;
        public ImageView favoriteButton;
        public TextView location;
        public TextView duration;
        public View newBadge;

        /**
         * Held weakly so the holder does not keep the load task reachable.
         */
        public WeakReference<RecordingLoadTask> presenterRef;
        public TextView playOption;
        public TextView trimOption;
        public TextView deleteOption;
        public TextView shareOption;
        public TextView favoriteOption;
        public PopupWindow popup;
        /**
         * Adapter index of the row this holder is showing now; getView updates it on every bind,
         * including when the view is recycled to another row.
         */
        public int position;
        public ViewHolder(View convertView, RecordingListFragment fragment, CallRecordAdapter adapter, FirebaseAnalytics analytics) {
            this.fragment = fragment;
            this.adapter = adapter;
            numberContainer = convertView.findViewById(R.id.ll_number);
            appName = convertView.findViewById(R.id.appname);
            rowSelector = convertView.findViewById(R.id.row_selector);
            TextView numberTv = convertView.findViewById(R.id.number);
            appIcon = convertView.findViewById(R.id.appicon);
            defaultIcon = convertView.findViewById(R.id.appIconDefault);
            editButton = convertView.findViewById(R.id.iv_edit);
            highlightRow = convertView.findViewById(R.id.row_highliter);
            checkBox = convertView.findViewById(R.id.checkbox);
            menuButton = convertView.findViewById(R.id.iv_menu);
            playButton = convertView.findViewById(R.id.play);
            favoriteButton = convertView.findViewById(R.id.fav);
            favoriteLayout = convertView.findViewById(R.id.rel_fav);
            location = convertView.findViewById(R.id.tv_location);
            duration = convertView.findViewById(R.id.tv_duration);
            newBadge = convertView.findViewById(R.id.tv_new);

            // One listener, this holder, serves several buttons; onClick tells them apart by view
            // id.
            playButton.setOnClickListener(this);
            favoriteLayout.setOnClickListener(this);
            editButton.setOnClickListener(this);
            // The menu listener reads the holder's position when clicked, so it acts on whichever
            // row the holder shows at that moment.
            menuButton.setOnClickListener(new MenuClickListener(this, fragment));
        }

        /**
         * Opens RingEditActivity by explicit class name within this app's package. The result
         * returns to the fragment under request code 1002, and the fragment's sortPosition travels
         * as "fragpos". Any failure to start it is only printed.
         */
        public void openTrimEditor(File file, String contactName) {
            try {
                Intent intent = new Intent(Intent.ACTION_EDIT, Uri.fromFile(file));
                intent.putExtra("was_get_content_intent", false);
                intent.putExtra("name", contactName);
                intent.putExtra("fragpos", fragment.sortPosition);
                intent.setClassName(getActivityOf(adapter).getPackageName(), RingEditActivity.class.getName());
                fragment.startActivityForResult(intent, 1002);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public void setPosition(int position) {
            this.position = position;
        }

        @Override
        public void setLoadTaskRef(WeakReference<RecordingLoadTask> presenterRef) {
            this.presenterRef = presenterRef;
        }

        @Override
        public void onRecordingSelected(Recording recording) {
            Object tag = null;
            try {
                // getItem gives null past the end. If it throws, the last item is used instead,
                // and nothing is bound when the list is empty.
                tag = adapter.getItem(position);
            } catch (Exception e) {
                if (getItemsOf(adapter) != null && getItemsOf(adapter).size() > 0) {
                    tag = adapter.getItem(getItemsOf(adapter).size() - 1);
                } else {
                    return;
                }
            }
            if (tag != null && tag instanceof Recording) {
                Recording recordingObj = (Recording) tag;
                // Only recording entries (value 0) are bound; ad entries are skipped.
                if (recordingObj.getValue() == 0) {
                    bindHolder(this, recordingObj);
                }
            }
        }

        @Override
        public WeakReference<RecordingLoadTask> getLoadTaskRef() {
            return presenterRef;
        }


        @Override
        public void onClick(View view) {

            // The recording comes from the numberContainer tag, which only populateHolder sets, so
            // a click before the row is bound does nothing. The view's context must be a
            // BaseActivity.
            if (view.getId() == editButton.getId()) {
                Object tag = numberContainer.getTag();
                if (tag instanceof Recording) {
                    Recording recordingObj = (Recording) tag;
                    ((BaseActivity) view.getContext()).showSaveNumberDialog(recordingObj, fragment);
                }
            } else if (view.getId() == playButton.getId()) {
                Analytics.logEvent(view.getContext(), "RecordingFragment_ListItem_playclcik", "AN_CLick_on_recorded_list_item_play_button");


                // The play tag is also set only by populateHolder, so play does nothing until the
                // row has been bound.
                Object tag = playButton.getTag();
                if (tag instanceof Recording) {

                    Recording recordingObj = (Recording) tag;
                    fragment.openPlayer(recordingObj, position, true);
                }
            } else if (view.getId() == favoriteLayout.getId()) {
                // Favorite clicks are ignored while the checkbox is visible, which means selection
                // mode.
                if (checkBox.getVisibility() != View.VISIBLE) {
                    Analytics.logEvent(view.getContext(), "RecordingFragment_ListItem_Favoriteclcik", "AN_CLick_on_recorded_list_item_play_button");

                    // Before the loader has bound the row, its recording is taken from the adapter.
                    Object tag = favoriteButton.getTag() != null ? favoriteButton.getTag() : getItemsOf(adapter).get(position);
                    Recording recordingObj = (Recording) tag;
                    if (tag instanceof Recording) {
                        // The current state comes from AppUtils.hasTp6Flag on the file path. The
                        // click flips it, swaps the icon to match and shows a toast. The fragment
                        // then refreshes.
                        if (AppUtils.hasTp6Flag(recordingObj.file.getAbsolutePath())) {
                            AppUtils.setFavorite(recordingObj, false);

                            favoriteButton.setBackground(fragment.getResources().getDrawable(R.drawable.ic_favorate));
                            Toast.makeText(view.getContext(), "Removed from favourite", Toast.LENGTH_SHORT).show();
                        } else {
                            AppUtils.setFavorite(recordingObj, true);
                            favoriteButton.setBackground(fragment.getResources().getDrawable(R.drawable.ic_favorite_press));
                            Toast.makeText(view.getContext(), "Added to favourite", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        AppUtils.setFavorite(recordingObj, false);
                        favoriteButton.setBackground(fragment.getResources().getDrawable(R.drawable.ic_favorate));
                        Toast.makeText(view.getContext(), "Removed from favourite", Toast.LENGTH_SHORT).show();
                    }
                    fragment.onRefresh();
                }
            } else if (view.getId() == playOption.getId()) {
                // Guarded by the play button's tag, but it plays the adapter item at position.
                if (playButton.getTag() instanceof Recording) {
                    Recording recordingObj = (Recording) getItemsOf(adapter).get(position);
                    fragment.openPlayer(recordingObj, position, true);
                }
                popup.dismiss();
            } else if (view.getId() == favoriteOption.getId()) {

                // Same toggle as the favorite button, without the icon swap, because the popup
                // dismisses right after.
                Object tag = favoriteButton.getTag() != null ? favoriteButton.getTag() : getItemsOf(adapter).get(position);
                Recording recordingObj = (Recording) tag;
                if (tag != null) {
                    if (AppUtils.hasTp6Flag(recordingObj.file.getAbsolutePath())) {
                        AppUtils.setFavorite(recordingObj, false);
                        Toast.makeText(adapter.getActivityOf(adapter), R.string.remove_from_favorite, Toast.LENGTH_SHORT).show();


                    } else {
                        AppUtils.setFavorite(recordingObj, true);
                        Toast.makeText(adapter.getActivityOf(adapter), R.string.added_to_fav, Toast.LENGTH_SHORT).show();


                    }
                } else {
                    AppUtils.setFavorite(recordingObj, false);
                    Toast.makeText(adapter.getActivityOf(adapter), R.string.remove_from_favorite, Toast.LENGTH_SHORT).show();


                }
                popup.dismiss();
            } else if (view.getId() == trimOption.getId()) {
                Recording recordingObj = (Recording) getItemsOf(adapter).get(position);
                openTrimEditor(recordingObj.file, recordingObj.contactName);
                popup.dismiss();
            } else if (view.getId() == deleteOption.getId()) {
                // The delete goes through the confirmation dialog rather than deleting directly.
                adapter.confirmDelete(getActivityOf(adapter), position);
                popup.dismiss();
            } else if (view.getId() == shareOption.getId()) {
                // Clearing first makes this share contain exactly one file.
                getShareUris(adapter).clear();
                Recording recordingObj = (Recording) getItemsOf(adapter).get(position);
                getShareUris(adapter).add(Uri.fromFile(recordingObj.file));
                AppUtils.shareFiles(getActivityOf(adapter), getShareUris(adapter));
                popup.dismiss();
            }
        }

        /**
         * Static accessors that MenuClickListener and MenuItemListener use to reach holder state.
         */
        public static RecordingListFragment getFragment(ViewHolder holder) {
            return holder.fragment;
        }

        public static CallRecordAdapter getAdapter(ViewHolder holder) {
            return holder.adapter;
        }

        public static int getPosition(ViewHolder holder) {
            return holder.position;
        }
    }


    /**
     * Returns the raw list, so callers cast each element to Recording.
     */
    public static List getItemsOf(CallRecordAdapter adapter) {
        return adapter.items;
    }

    public static ArrayList getShareUris(CallRecordAdapter adapter) {
        return adapter.shareUris;
    }

    public static Activity getActivityOf(CallRecordAdapter adapter) {
        return adapter.activity;
    }

    public static void bindHolder(ViewHolder holder, Recording
            item) {
        populateHolder(holder, item);
    }

    /**
     * Returns early on a null holder, a holder whose fragment is null, or a null item. It fills
     * every view from the item, because a recycled holder still shows the previous row.
     */
    public static void populateHolder(ViewHolder holder, Recording
            item) {
        if (holder == null || holder.getFragment(holder) == null || item == null) {
            return;
        }


        // The tags let the edit, play and favorite handlers read the recording from the views
        // themselves.
        holder.numberContainer.setTag(item);
        holder.favoriteButton.setTag(item);
        holder.playButton.setTag(item);
        // The favorite icon is set only while the fragment is attached to an activity, since its
        // resources are read through it.
        if (holder.getFragment(holder).getActivity() != null) {
            if (AppUtils.hasTp6Flag(item.file.getAbsolutePath())) {
                holder.favoriteButton.setBackground(holder.getFragment(holder).getActivity().getResources().getDrawable(R.drawable.ic_favorite_press));
            } else {
                holder.favoriteButton.setBackground(holder.getFragment(holder).getActivity().getResources().getDrawable(R.drawable.ic_favorate));
            }
        }
        // This view shows "dateText | timeText | durationText" only when durationText is
        // non-empty. For example "a", "b", "c" gives "a | b | c".
        if (TextUtils.isEmpty(item.durationText)) {
            // The leading call-direction icon is cleared together with hiding the view.
            holder.duration.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            holder.duration.setVisibility(View.GONE);
        } else {
            holder.duration.setText(item.dateText + " | " + item.timeText + " | " + item.durationText);
            holder.duration.setVisibility(View.VISIBLE);
        }

        // The note is shown in the location view, which is hidden when the note is empty.
        if (TextUtils.isEmpty(item.note)) {
            holder.location.setVisibility(View.GONE);
        } else {
            holder.location.setVisibility(View.VISIBLE);
            holder.location.setText(item.note);
        }
        Log.d("ghfgdd", "jhgf" + item.contactName + ",.,." + item.phoneNumber);
        // The edit button is shown only when AppUtils.isAndroidP() is true.
        if (AppUtils.isAndroidP()) {
            holder.editButton.setVisibility(View.VISIBLE);
        } else {
            holder.editButton.setVisibility(View.GONE);
        }

        // trimmed is recomputed from the file on every bind and written back onto the item; it
        // chooses the duration icon further down.
        item.trimmed = AppUtils.hasTp7Flag(item.file.getAbsolutePath());

        // With no contact name the phone number is shown. Either text gets a trailing space.
        if (TextUtils.isEmpty(item.contactName)) {

            holder.appName.setText(item.phoneNumber + " ");
        } else {
            holder.appName.setVisibility(View.VISIBLE);
            holder.appName.setText(item.contactName + " ");
        }


        // trimmed takes precedence. Otherwise incoming calls get ic_communication_call_received and
        // outgoing calls get ic_communication_call_made.
        holder.duration.setCompoundDrawablesWithIntrinsicBounds(
                item.trimmed ? R.drawable.ic_trim_dash :
                        item.incoming ? R.drawable.ic_communication_call_received : R.drawable.ic_communication_call_made
                , 0, 0, 0);


        // The icon is reset to the default on every bind so a recycled row does not keep the
        // previous contact's image. A thumbnail, when present, replaces it; otherwise the avatar
        // drawable goes to appIcon.
        holder.defaultIcon.setImageResource(R.drawable.ic_user_new);

        if (item.thumbnail != null) {
            holder.defaultIcon.setVisibility(View.VISIBLE);
            holder.defaultIcon.setImageBitmap(item.thumbnail);
        } else {
            holder.appIcon.setImageDrawable(item.avatar);
        }
    }


}
