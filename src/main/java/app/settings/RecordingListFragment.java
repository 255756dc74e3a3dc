/*
 * Shows call recordings as a filterable, searchable list with multi-select share and delete.
 * Refreshes go through scanFiles. While the IS_FILE_MOVED preference is unset, ScanTask walks
 * external storage for marked files and MoveTask moves them into the recording folder. Otherwise
 * loadRecordings copies the RecordingList singleton's recordings into the master list
 * `recordings`. After a load, showOldRecordingsDialog re-applies the page's CallFilter through
 * SearchTask, which filters the master list on a worker thread and hands the result to the adapter
 * and the count label. A long press starts an action mode whose SelectionCallback drives ShareTask
 * and DeleteTask, which read the adapter's checked array by row index and reach the fragment
 * through weak references.
 */
package app.settings;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.text.Html;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SearchView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.teltarex.acr.R;
import com.teltarex.acr.activities.CallPlayerActivityNew;
import com.teltarex.acr.activities.MainActivity;
import com.teltarex.acr.activities.SettingActivity;
import com.teltarex.acr.activities.ShowFragmentActivity;
import com.teltarex.acr.services.CallPlayerService;

import app.adapters.CallRecordAdapter;
import app.base.BaseFragment;
import app.callbacks.FilesListener;
import app.callbacks.PlaybackListener2;
import app.callbacks.RenameListener;
import app.callrecorder.AppLogger;
import app.callrecorder.AppUtils;
import app.callrecorder.Prefs;
import app.callrecorder.RecordingList;
import app.model.Recording;
import app.settings.options.CallFilter;
import app.settings.options.PasswordAction;
import sdk.core.analytics.Analytics;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class RecordingListFragment extends BaseFragment
        implements SearchView.OnQueryTextListener,RenameListener, SwipeRefreshLayout.OnRefreshListener, AbsListView.OnScrollListener {
    /**
     * Static, so one value is shared by every instance of this fragment. The static nested tasks
     * and the receiver can finish the contextual bar through it without holding the fragment. It
     * is set by enterSelectionMode.
     */
    private static ActionMode actionMode;
    CallRecordAdapter adapter;
    /**
     * Master list that every filter reads. It is filled by the load listener, by copying into this
     * same instance. onResume, onRefresh and searchRecordings refill it from the singleton, and
     * PurgeTask swaps in a new list. SearchTask iterates it on a worker thread. With no query, the
     * default branch hands this very list to the adapter.
     */
    List<Recording> recordings = new ArrayList<>();
    /**
     * Set by showLoading and scanFiles, and cleared only by hideLoading. While it is true, taps
     * show a wait toast and long presses are ignored, so selection cannot start mid-load.
     */
    boolean loading = false;
    boolean fileTrimmed = false;
    /**
     * Copied from the hasExpired argument of onFilesLoaded. While it is true,
     * showOldRecordingsDialog offers to purge; the OK button clears it before PurgeTask runs, so
     * the dialog shown after the purge does not reopen.
     */
    boolean deleteOldPrompt = false;
    private ListView listView;
    private SwipeRefreshLayout refreshLayout;
    private TextView callTextView;
    private TextView dialButton;
    private TextView sortButton;
    private SearchView searchView;
    private View emptyLayout;
    private ImageView emptyImageView;
    SelectionCallback actionModeCallback;
    /**
     * Index into CallFilter.values(), read from the KEY_POSITION argument in bindViews and not
     * reassigned afterwards. It picks which filter this page applies on resume, refresh and
     * rename; the spinner applies its own index without changing this field.
     */
    public int sortPosition = 0;
    /**
     * True from the first long press until exitSelectionMode. Together with a non-null actionMode,
     * it turns taps into selection toggles.
     */
    boolean selectionMode = false;
    /**
     * Number of checked recording rows. toggleItemSelection adjusts it by one per tap, and
     * selectAll recounts it. exitSelectionMode zeroes it. It feeds the action-mode title and the
     * delete guard.
     */
    int selectedCount;
    boolean shareRequested;
    /**
     * Set when the accessibility button opens system settings. onResume consumes it to re-check
     * the service on return.
     */
    private boolean accessibilityPending = false;
    RelativeLayout accessibilityLayout;
    Button accessibilityButton;
    private FirebaseAnalytics analytics;
    /**
     * Single-colour spinner scheme for the refresh layout. It is applied after the red_theme
     * colour in bindViews, so it is the one that remains.
     */
    private final int[] colorScheme = {Color.parseColor("#0068C1")};
    /**
     * Host activity, cast in onAttach. openPlayer uses it to tell the host which recording to
     * play.
     */
    private PlaybackListener2 callback;
    ImageButton refreshButton;
    /**
     * Size of the last loaded list. A delete reported by the player decrements it. Query searches
     * publish it as the count, so the label then shows the loaded total rather than the number of
     * matches.
     */
    int fileCount = 0;
    private RecordingReceiver receiver;
    private TextView countTextView;
    private TextView timeTextView;
    private ProgressDialog progressDialog;
    boolean returnedFromSettings = false;
    /**
     * Latest value passed to setUserVisibleHint. Only a visible page rescans in onResume when
     * AppState.noteChanged is set.
     */
    boolean visibleToUser = false;
    /**
     * Files found by ScanTask on a worker thread. scanFiles clears it before each scan, and
     * MoveTask moves each entry. Its size decides between moving and loading in scanOrLoad, and it
     * sets the progress dialog's maximum.
     */
    List<File> movedFiles = new ArrayList<>();
    MenuItem searchMenuItem;
    public Spinner sortSpinner;

    /**
     * Public no-argument constructor, which the framework needs to recreate the fragment. The page
     * position arrives only through the arguments set in newInstance.
     */
    public RecordingListFragment() {
        int version = android.os.Build.VERSION.SDK_INT;
    }

    /**
     * Puts the page position into the arguments bundle, which the framework keeps across
     * recreation. bindViews reads it back as sortPosition; a fragment built without this factory
     * has no arguments, and bindViews would then fail on the null bundle.
     */
    public static RecordingListFragment newInstance(int pos) {
        RecordingListFragment frag = new RecordingListFragment();
        Bundle b = new Bundle();
        b.putInt("KEY_POSITION", pos);
        frag.setArguments(b);
        return frag;
    }

    /**
     * Runs ShareTask on the thread pool. The String parameter it passes is ignored by the task.
     */
    private void shareSelected() {
        ShareTask shareTask = new ShareTask(this);
        shareTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
    }

    /**
     * Asks for confirmation only when something is checked; with zero selected it shows a toast
     * instead. Delete hands over to onDeleteConfirmed. Outside touches are ignored, but the back
     * key still cancels because the builder is cancelable.
     */
    private void showDeleteDialog() {
        Log.d("recordinglisst<<>", "deleteprompt>>>");
        if (selectedCount > 0) {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getContext(),R.style.MyDialogTheme);

            alertDialogBuilder.setMessage(Html.fromHtml("<b>" + getResources().getString(R.string.delete_item) + "</b>"));
            alertDialogBuilder.setCancelable(true);


            alertDialogBuilder.setPositiveButton("Delete", (dialog, id) -> onDeleteConfirmed(dialog, id));

            alertDialogBuilder.setNegativeButton("Cancel", (dialog, id) -> {
                if (dialog != null) {
                    dialog.dismiss();
                }
            });

            AlertDialog alertDialog = alertDialogBuilder.create();
            alertDialog.setCanceledOnTouchOutside(false);
            alertDialog.show();

        } else {
            Toast.makeText(getContext(), "No Item Selected", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Dismisses the confirmation first, then starts DeleteTask, which deletes every checked
     * recording row.
     */
    private void onDeleteConfirmed(DialogInterface dialog, int id) {
        if (dialog != null) dialog.dismiss();
        deleteSelected();
    }

    private void openSettings() {
        ShowFragmentActivity.start(getContext(), PasswordAction.SETTING);
    }

    /**
     * Fills the spinner from the sort_recording array. Its selection listener is attached
     * separately by setSortSpinnerListener, once a load has finished.
     */
    private void bindSortSpinner(View view) {
        sortSpinner = view.findViewById(R.id.spinner1);
        ArrayAdapter<CharSequence> sortAdapter = ArrayAdapter.createFromResource(getContext(), R.array.sort_recording, R.layout.spinner_items);
        sortAdapter.setDropDownViewResource(R.layout.select_dialog_singlechoice);
        sortSpinner.setAdapter(sortAdapter);
    }

    /**
     * Marks the fragment busy even before the view exists. The spinner is posted to the refresh
     * layout's queue rather than set directly, so it runs on the UI thread after pending layout
     * work.
     */
    public void showLoading() {
        loading = true;
        if (refreshLayout == null) return;
        this.refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(true);
            }
        });
    }

    /**
     * Starts a SearchTask without a query. With a null query, the task itself shows the refresh
     * spinner before filtering and hides it afterwards.
     */
    public void runSortTask(CallFilter filter) {
        SearchTask searchTask = new SearchTask(this);
        searchTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, filter);
    }

    /**
     * pos must lie within CallFilter.values(), or the array lookup throws. The label tag is stored
     * before the task starts, so a later showOldRecordingsDialog re-applies this same filter.
     */
    public void applySort(int pos) {
        Log.d("recordinglist<><", "sortercoding>>>><<77=");
        CallFilter filter = CallFilter.values()[pos];
        setSortLabel(filter, pos);
        runSortTask(filter);
    }

    /**
     * Clears the busy flag and posts the spinner off. It also hides the keyboard once a search
     * view exists, so finishing a load or unfiltered sort closes the keyboard.
     */
    public void hideLoading() {
        loading = false;
        if (refreshLayout != null) {
            this.refreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    refreshLayout.setRefreshing(false);
                }
            });
        }


        if (searchView != null) hideKeyboardFor(searchView);
    }

    /**
     * Called from ScanTask's worker thread. The whole absolute path is tested, so a file under a
     * directory whose name holds "call-channelind-" is collected too, as is a file whose own name
     * holds it.
     */
    private void addFileIfCallRecording(File file) {

        String fileName = file.getAbsolutePath();
        Log.d("RecordingListFragment", "Test addFile..." + fileName + "  call-channelind-");
        if (fileName.contains("call-channelind-")) {
            movedFiles.add(file);
        }
    }

    /**
     * Runs a full refresh once when another screen has raised AppState.noteChanged, then lowers
     * the flag so later resumes do not repeat it.
     */
    private void refreshIfFlagged() {
        if (AppState.noteChanged) {
            onRefresh();
            AppState.noteChanged = false;
        }
    }

    /**
     * Starts DeleteTask, which deletes the files of checked rows, notifies the player service and
     * rescans when done.
     */
    public void deleteSelected() {
        Log.d("recordinglisst<<>", "deleteprompt>>>ok");
        DeleteTask deleteTask = new DeleteTask(this);
        deleteTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
    }

    /**
     * Ignores rows without a file. The boolean from File.delete is not checked, so the note tag is
     * cleared whether or not the file went away.
     */
    public void deleteRecordingFile(Recording recording) {
        if (recording.file != null) {
            Log.d("recordinglisst<<>", "deleteprompt>>>deleterecording");
            recording.file.delete();
            AppUtils.clearNoteTag(recording.file);
        }
    }

    /**
     * Runs PurgeTask, which deletes expired files, rebuilds the master list and ends in
     * showOldRecordingsDialog.
     */
    private void purgeMarkedRecordings() {
        PurgeTask purgeTask = new PurgeTask(this);
        purgeTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
    }

    /**
     * Reached from onDestroyActionMode and from the receiver. It unchecks every row, zeroes the
     * count and re-enables swipe refresh; it assumes bindViews has already created the adapter and
     * refresh layout.
     */
    public void exitSelectionMode() {
        Log.d("recordingfrag><>", "disableselection>>");
        selectedCount = 0;
        adapter.setSelectionMode(false);
        adapter.selectAll(false);
        selectionMode = false;
        refreshLayout.setEnabled(true);
        adapter.notifyDataSetChanged();
    }

    /**
     * Starts the contextual bar through the activity with a fresh SelectionCallback. Swipe refresh
     * is disabled while rows are checked, because the adapter's checked array is indexed by row
     * position and a reload would shift those rows.
     */
    private void enterSelectionMode() {
        adapter.setSelectionMode(true);
        actionModeCallback = new SelectionCallback(this, R.menu.contextual_list_view);
        actionMode = getActivity().startActionMode(actionModeCallback);
        System.out.println("Hi enable action");
        refreshLayout.setEnabled(false);
        updateActionTitle(selectedCount);
    }

    /**
     * Gives the adapter the filtered rows and shows their count. The date header is visible only
     * when at least one row exists; emptying the list hides it.
     */
    private void showResults(List<Recording> recordings) {
        if (this.adapter != null) {
            this.adapter.setItems(recordings);
            updateFileCount(recordings.size());
        }

        if (recordings.size() > 0) {
            timeTextView.setVisibility(View.VISIBLE);
        } else {
            timeTextView.setVisibility(View.GONE);
        }
    }

    /**
     * Judges emptiness by the master list, not the filtered rows. A filter that matches nothing
     * therefore still shows the empty list view rather than the no-data layout.
     */
    private void updateEmptyState() {
        if (this.recordings != null && this.recordings.size() > 0) {
            listView.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
            emptyImageView.setVisibility(View.GONE);
        } else {
            listView.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
            emptyImageView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows the spinner and asks the singleton to load. The listener removes itself after its
     * first callback, so each call handles exactly one delivery and stale listeners do not pile
     * up.
     */
    private void loadRecordings() {
        Log.d("recordinglist<><", "sortercoding>>>><<44=");
        showLoading();
        RecordingList recordingList = RecordingList.getInstance();
        recordingList.startLoading(getContext());

        recordingList.addListener(new FilesListener() {
            @Override
            public void onFilesLoaded(List<Recording> recordings, boolean hasExpired) {
                // Remembers how many recordings were loaded; the onActivityResult delete path
                // decrements this count.
                RecordingListFragment.this.fileCount = recordings.size();
                // hasExpired is RecordingList.hasExpired: some recording is older than PREF_RECORD_DELETE.
                deleteOldPrompt = hasExpired;
                if (RecordingListFragment.this.fileCount > 0) {
                    // Copies into the existing list object, so anything holding this reference
                    // keeps seeing current data.
                    AppUtils.copyListWithExtras(recordings, RecordingListFragment.this.recordings, Recording.class);
                } else {
                    RecordingListFragment.this.recordings.clear();
                }
                // Hides the spinner, updates the empty state, re-applies the stored filter and
                // offers the expiry prompt.
                showOldRecordingsDialog(null);
                // Attached only after the data is present, so spinner selections sort real
                // content.
                setSortSpinnerListener();
                RecordingList.getInstance().removeListener(this);
            }
        });
    }

    /**
     * When forcescan is true the scan is skipped and recordings load straight away. Otherwise the
     * IS_FILE_MOVED preference decides: once set, recordings load; while unset, a storage scan
     * runs. Loading requires the READ_CONTACTS permission; without it the method returns and
     * nothing loads.
     */
    public void scanFiles(boolean forcescan) {
        Log.d("recordinglist<><", "sortercoding>>>><<33=");
        loading = true;
        boolean moved = forcescan;
        if (!forcescan) {
            moved = isFileMoved();
        }
        Log.d("RecordingListFragment", "Test scanFiles..." + Prefs.getBoolean(getContext(), "IS_FILE_MOVED", false));
        if (moved) {
            if (ContextCompat.checkSelfPermission(getActivity(),
                    Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
                return;
            }

            loadRecordings();
        } else {
            // The preference is written before the scan starts, so later calls with forcescan
            // false load instead of scanning again.
            Prefs.saveBoolean(getContext(), "IS_FILE_MOVED", true);
            movedFiles.clear();
            ScanTask scanTask = new ScanTask(this);
            scanTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
        }
    }

    /**
     * Runs on the UI thread after ScanTask. With nothing collected it loads directly under the
     * same READ_CONTACTS check as scanFiles; otherwise the collected files are moved first and
     * MoveTask loads afterwards.
     */
    private void scanOrLoad() {
        if (movedFiles.size() <= 0 && getActivity() != null) {

            if (ContextCompat.checkSelfPermission(getActivity(),
                    Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
                return;
            }

            loadRecordings();
        } else {
            String folderPath = Prefs.getString(getContext(), "PREF_RECORDING_PATH");
            // When PREF_SHOW_SOUND_FILE is false, the target directory gets a leading dot, making
            // it a hidden directory name.
            boolean isHiddenFolder = !Prefs.getBoolean(getContext(), "PREF_SHOW_SOUND_FILE", false);
            // The progress dialog is built before the task starts, with its maximum set to the
            // number of collected files.
            showMoveProgress(folderPath);

            MoveTask moveTask = new MoveTask(this, folderPath);
            // For a folder "/sdcard/Rec", the target is "/sdcard/Rec/.IND ACR" when hidden and
            // "/sdcard/Rec/IND ACR" otherwise.
            String moveDirectory = folderPath + File.separator + ((isHiddenFolder) ? "." : "") + "IND ACR";
            moveTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, moveDirectory);
        }
    }

    /**
     * An empty master list is refilled from the singleton before searching. The filter and the
     * label both come from sortPosition.
     */
    public void searchRecordings(String query) {
        Log.d("RecordingListFragment", "Test searchRecordings...." + query);
        if (recordings.size() == 0) {
            recordings.clear();
            recordings.addAll(RecordingList.getInstance().getAllRecordings());
        }
        CallFilter filter = CallFilter.values()[sortPosition];
        setSortLabel(filter, sortPosition);
        // Leading and trailing spaces are removed here, and SearchTask lowercases the rest.
        // Because the query is not null, the task neither shows nor hides the spinner.
        SearchTask searchTask = new SearchTask(this, query.trim());
        searchTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, filter);
    }

    /**
     * Ends each load and each purge. The op argument is not read. The dialog appears only while
     * deleteOldPrompt is true: Settings opens the settings screen, and OK clears the flag and
     * purges, after which PurgeTask calls this method again without a prompt.
     */
    private void showOldRecordingsDialog(String op) {
        Log.d("recordinglist<><", "sortercoding>>>><<66=");
        // Runs before the filter is re-applied, so the spinner is cleared even though the
        // SearchTask started next shows its own.
        hideLoading();
        updateEmptyState();
        // Reads the sort position from the sortButton tag, which bindViews starts at the page's
        // own position and setSortLabel updates.
        applySort(((int) sortButton.getTag()));
        if (deleteOldPrompt) {
            try {
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getContext());
                alertDialogBuilder.setMessage(getResources().getString(R.string.delete_old_Recording)).setCancelable(false).setNegativeButton(getResources().getString(R.string.settings),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                                openSettings();
                            }
                        }).setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                        deleteOldPrompt = false;
                        purgeMarkedRecordings();
                    }
                });

                AlertDialog dialog = alertDialogBuilder.create();
                // This dialog-level cancelable overrides the builder's false. The back key
                // therefore closes the prompt without either action, and deleteOldPrompt stays
                // true.
                dialog.setCancelable(true);
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();
            }
            catch (Exception e){

            }
        }
    }

    /**
     * Every keystroke, including clearing the box, starts a search. An empty string still applies
     * the page's filter, just without text matching.
     */
    @Override
    public boolean onQueryTextChange(String newText) {
        if (newText.length() > 0) {
            searchRecordings(newText);
        } else {
            searchRecordings("");
        }

        return true;
    }

    /**
     * Hides the keyboard before searching so the results are not covered. Returning true tells the
     * SearchView the submit is handled.
     */
    @Override
    public boolean onQueryTextSubmit(String query) {
        hideKeyboard();
        searchRecordings(query);
        return true;
    }


    /**
     * The visible text is always the sort_by string in black, whatever filter is passed. Only the
     * tag changes. Failures such as getResources on a detached fragment are only logged.
     */
    private void setSortLabel(CallFilter callFilter, int position) {

        try {
            SpannableStringBuilder str = new SpannableStringBuilder();

            SpannableString sf = new SpannableString(getResources().getString(R.string.sort_by));
            sf.setSpan(new ForegroundColorSpan(Color.BLACK), 0, sf.length(), 0);
            str.append(sf);

            // the sort position is kept as the button's tag
            sortButton.setTag(position);
            sortButton.setText(str, TextView.BufferType.SPANNABLE);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Requires the arguments bundle from newInstance. The accessibility banner is shown only on
     * Android 10 (API 29) and above, and only while the app's accessibility service is not
     * enabled.
     */
    private void bindViews(View view) {
        Bundle args = getArguments();
        sortPosition = args.getInt("KEY_POSITION");
        analytics = FirebaseAnalytics.getInstance(getActivity());
        selectionMode = false;
        callTextView = view.findViewById(R.id.calltextv);
        dialButton = view.findViewById(R.id.dial);
        sortButton = view.findViewById(R.id.btn_sort_recording);
        // The page's own filter until setSortLabel stores another one.
        sortButton.setTag(sortPosition);
        refreshButton = view.findViewById(R.id.imgbtn_refresh);
        bindSortSpinner(view);

        accessibilityLayout = view.findViewById(R.id.rl_accessibility);
        accessibilityButton = view.findViewById(R.id.buttonAccess);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            if (AppUtils.isAccessibilityServiceEnabled(getActivity())) {
                accessibilityLayout.setVisibility(View.GONE);
            } else {
                accessibilityLayout.setVisibility(View.VISIBLE);
            }
        } else {
            accessibilityLayout.setVisibility(View.GONE);
        }
        accessibilityButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Lets onResume re-check the service when the user comes back from system
                // settings.
                accessibilityPending = true;
                Intent accessibilityIntent = new Intent(android.provider.Settings.ACTION_ACCESSIBILITY_SETTINGS);
                startActivity(accessibilityIntent);
            }
        });
        emptyLayout = view.findViewById(R.id.rl_no_data);
        emptyImageView = view.findViewById(R.id.iv_not_data);
        countTextView = view.findViewById(R.id.tv_recording_count);
        timeTextView = view.findViewById(R.id.tv_time);
        listView = view.findViewById(R.id.play_file_list);

        refreshLayout = view.findViewById(R.id.swipe_container);
        // This colour is replaced by colorScheme a few steps later, since a second call to
        // setColorSchemeColors overrides the first.
        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.red_theme));

        refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRefresh();
            }
        });
        timeTextView.setText("");
        // Swipe gestures call onRefresh through the OnRefreshListener interface that this fragment
        // implements.
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setColorSchemeColors(colorScheme);
        adapter = new CallRecordAdapter(this, false, this.analytics);

        listView.setAdapter(adapter);
        // The scroll listener keeps the floating date label in step with the first visible row.
        listView.setOnScrollListener(this);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Recording clickedItem = (Recording) parent.getItemAtPosition(position);
                // only rows of type 0 are recordings
                if (clickedItem.getValue() == 1)
                    return;
                // During selection a tap toggles the row instead of playing it.
                if (actionMode != null && selectionMode) {
                    toggleItemSelection(view, position);
                    return;
                }
                // While a load is running, playback is refused with a toast, because the row list
                // may be replaced at any moment.
                if (loading) {
                    AppUtils.showToast(callTextView, "Please wait...");
                    return;
                }
                Analytics.logEvent(getActivity(), "RecordingFragment_List_Itemclcik", "AN_Recorded_list_item_click_for_play");
                openPlayer(clickedItem, position, false);
            }
        });
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                Recording clickedItem = (Recording) parent.getItemAtPosition(position);
                // A null row consumes the long press without action. Header rows and busy states
                // return false so the press falls through to normal handling.
                if (clickedItem == null) return true;

                if (clickedItem.getValue() == 1) {
                    return false;
                }
                if (loading) {
                    return false;
                }
                Log.d("longclick", "fragmentitem>>" + selectionMode);
                // The first long press opens the action mode. The same press then toggles its row,
                // so selection starts with one item checked.
                if (!selectionMode) {
                    selectionMode = true;
                    enterSelectionMode();
                }


                toggleItemSelection(view, position);
                adapter.notifyDataSetChanged();

                return true;
            }
        });

        sortButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!selectionMode && loading) {
                }
            }
        });

        // Shows an interstitial ad before opening the system dialer. Any failure, such as having
        // no dialer activity, is only logged.
        dialButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    showInterstitialAd();
                    Intent dials = new Intent(Intent.ACTION_DIAL);
                    startActivity(dials);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * The row's play button and the menu's Play (true) play the recording in the main screen's
     * bottom sheet. Otherwise, and in a host without the sheet, the host is sent an empty
     * Recording with -1 before the full player starts.
     */
    public void openPlayer(Recording recording, int recPosition, boolean fromLockscreen) {
        // Only a MainActivity host plays in place; any other host goes on to the full player
        // screen.
        if (fromLockscreen && callback instanceof MainActivity) {
            callback.onItemAction(recording, recPosition);
            return;
        }
        callback.onItemAction(new Recording(), -1);

        launchPlayer(recording, recPosition);
    }

    /**
     * Re-applies the filter only for the page at position 2 when selected from the pager activity;
     * other pages keep their list.
     */
    public void onPageSelected(boolean fromPagerActivity) {
        if (fromPagerActivity) {
            int pos = sortPosition;
            if (pos == 2) applySort(pos);
        }
    }

    /**
     * Passes the Recording and its row index as extras. Request code 1001 routes the result to the
     * delete branch of onActivityResult.
     */
    private void launchPlayer(Recording record, int pos) {
        Intent intent = new Intent(getActivity(), CallPlayerActivityNew.class);
        intent.putExtra("call_data", record);
        intent.putExtra("pos", pos);
        startActivityForResult(intent, 1001);
    }

    /**
     * 1001 is the request code used by launchPlayer and 1002 is handled by rescanning.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other request code, apart from 1002 with RESULT_OK, is ignored.
        if (requestCode != 1001) {
            if (requestCode == 1002) {
                Log.d("trimresult<><", "sortercoding>>>>00position=" + sortPosition);
                if (resultCode == Activity.RESULT_OK) {
                    Log.d("trimresult<><", "sortercoding>>>>11position=" + sortPosition);
                    scanFiles(false);
                }
            }
        } else if (resultCode == Activity.RESULT_OK && "delete".equals(data.getStringExtra("type"))) {
            int deletedPos = data.getIntExtra("pos", -1);
            if (deletedPos > -1) {
                adapter.removeItem(deletedPos);
                // The field is decremented before display, so five loaded recordings become "Total
                // : 4 recordings" after one delete.
                updateFileCount(--fileCount);
            }
            Log.d("RecordingListFragment", "Test onActivityResult..." + fileCount + "  " + deletedPos);
            if (searchView != null) {
                searchMenuItem.collapseActionView();
                searchView.clearFocus();
                hideKeyboardFor(searchView);
                searchView.setQuery("", false);
                onRefresh();
            }
        }
    }

    /**
     * Sets the text without submitting it. No search starts until the listener sees the text
     * change.
     */
    protected void setSearchQuery(String query) {
        if (searchView != null) searchView.setQuery(query, false);
    }

    /**
     * The parameter shadows the field, so only the label changes, never fileCount. Negative counts
     * are shown as 0; exactly 1 uses the singular string and every other value the plural.
     */
    public void updateFileCount(int fileCount) {
        Log.d("RecordingListFragment", "Test setFileCount/..." + fileCount + "  " + countTextView);
        fileCount = fileCount < 0 ? 0 : fileCount;
        try {
            if (countTextView != null) {
                SpannableStringBuilder total = new SpannableStringBuilder();
                SpannableString totalRecordingLabel = new SpannableString(getString(R.string.total));

                total.append(totalRecordingLabel);
                SpannableString countLabel;
                if (fileCount == 1) countLabel = new SpannableString(" : " + fileCount + " " + getString(R.string.recording));
                else countLabel = new SpannableString(" : " + fileCount + " " + getString(R.string.recordings));
                total.append(countLabel);
                countTextView.setText(total, TextView.BufferType.SPANNABLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The host must implement PlaybackListener2, or this cast throws a ClassCastException during
     * attach.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.callback = (PlaybackListener2) context;
    }

    /**
     * Listens for "Delete_Action_From_Player" broadcasts from the player for the fragment's
     * lifetime. It is registered as not exported, so only this app's broadcasts reach it.
     * onDestroy unregisters it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.receiver = new RecordingReceiver(this);
        if (getContext() != null) {
            ContextCompat.registerReceiver(getContext(), this.receiver, new IntentFilter("Delete_Action_From_Player"), ContextCompat.RECEIVER_NOT_EXPORTED);
        }
    }

    /**
     * setHasOptionsMenu makes the framework call onCreateOptionsMenu, which creates searchView.
     * Until then searchView is null, which the null checks elsewhere allow for.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_main, container, false);
        setHasOptionsMenu(true);
        bindViews(view.findViewById(R.id.root_layout));
        return view;
    }

    /**
     * Wires the search field to this fragment's query listener and keeps the menu item, which
     * onRefresh and the delete result path use.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.list_options, menu);
        searchMenuItem = menu.findItem(R.id.action_search);
        searchView = (SearchView) searchMenuItem.getActionView();
        searchView.setOnQueryTextListener(this);
    }

    /**
     * Resets the stored notification count to 0 and unregisters the receiver registered in
     * onCreate.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        Prefs.saveInt(getContext(), "PREF_NOTICICATION_COUNT", 0);
        getContext().unregisterReceiver(this.receiver);
    }

    /**
     * Every item is reported as handled, including ones this fragment does not know, so other
     * handlers never see them.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Log.d("SettingsFragmentUI", "Test onOptionsItemSelected11..." + item.getItemId());
        if (item.getItemId() == R.id.action_game) {
                Analytics.logEvent(getActivity(), "Play_Games", "AN_PLAY_GAMES_CLICK");
                new AppUtils().openUrl(getActivity(), "GAME_SERVICE_ON_DASHBOARD");

        } else if (item.getItemId() == R.id.action_setting) {
                Analytics.logEvent(getActivity(), "Setting_Fragments", "AN_Setting_Fragment");
                startActivity(new Intent(getActivity(), SettingActivity.class));
        }

        return true;
    }

    /**
     * Only request code 100 is handled. On denial a dialog that cannot be dismissed forces a
     * choice: Enable opens the app's system details page, and Not Now finishes the whole activity.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        if (requestCode == 100) {
            if (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getContext())
                        .setTitle("Required Permissions")
                        .setMessage("Please allow required permissions to use call recorder.\nGo to App->Permissions and then enable all permissions.")
                        .setPositiveButton("Enable", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                returnedFromSettings = true;
                                dialog.dismiss();
                                Intent intent = new Intent();
                                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                intent.setData(Uri.fromParts("package", getActivity().getPackageName(), null));
                                startActivity(intent);
                            }
                        })
                        .setNegativeButton("Not Now", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                getActivity().finish();
                            }
                        });
                alertDialogBuilder.setCancelable(false);
                alertDialogBuilder.show();

            }
        }
    }

    /**
     * After a trim, the IS_FILE_TRIMMED flag is cleared and a rescan and a sort run. Otherwise
     * position 0 rescans, positions above 1 reload from the singleton and sort, and position 1
     * keeps its list unchanged.
     */
    @Override
    public void onResume() {
        super.onResume();

        fileTrimmed = Prefs.getBoolean(getContext(), "IS_FILE_TRIMMED", false);
        System.out.println("Test onActivityResult player.." + AppState.noteChanged + " >> " + sortPosition);
        if (fileTrimmed) {
            Prefs.saveBoolean(getContext(), "IS_FILE_TRIMMED", false);
            scanFiles(false);
            applySort(sortPosition);
        } else {
            int pos = sortPosition;
            if (pos == 0) {
                scanFiles(false);
                setSortLabel(CallFilter.RECENT_CALL, 0);
            } else if (pos > 1) {
                recordings.clear();
                recordings.addAll(RecordingList.getInstance().getAllRecordings());
                applySort(pos);
            }
        }

        // AppState.noteChanged is cleared by whichever path handles it first.
        if (visibleToUser && AppState.noteChanged) {
            scanFiles(false);
            AppState.noteChanged = false;
        }
        this.returnedFromSettings = false;
        // When the page is not visible, the note flag survives the visible-only check above and is
        // handled here by a full refresh.
        refreshIfFlagged();
        // The banner is only hidden here, never shown again, so a service turned off while away
        // leaves it hidden until the view is rebuilt.
        if (this.accessibilityPending) {
            this.accessibilityPending = false;
            if (AppUtils.isAccessibilityServiceEnabled(getActivity())) {
                accessibilityLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * An expanded search with text is re-run instead of reloading, so the user's query stays
     * applied. Otherwise position 0 rescans, positions above 1 rescan only when notes changed and
     * else reload from the singleton, and position 1 does nothing.
     */
    @Override
    public void onRefresh() {
        System.out.println("RecordingListFragment.onRefresh..." + searchMenuItem);
        if (searchMenuItem != null) {
            SearchView searchView = (SearchView) searchMenuItem.getActionView();

            String query = String.valueOf(searchView.getQuery());
            System.out.println("RecordingListFragment.onRefresh1111..." + query + "  " + searchMenuItem + "  " + TextUtils.isEmpty(query) + "  " + searchMenuItem.isActionViewExpanded());
            if (!TextUtils.isEmpty(query) && searchMenuItem.isActionViewExpanded()) {
                searchRecordings(query);

                return;
            }
        }


        int pos = sortPosition;
        if (pos == 0) {
            scanFiles(false);
            setSortLabel(CallFilter.RECENT_CALL, 0);
        } else if (pos > 1) {
            if (AppState.noteChanged) scanFiles(false);
            else {
                recordings.clear();
                recordings.addAll(RecordingList.getInstance().getAllRecordings());
            }
            Log.d("recordinglist<><", "sortercoding>>>>22pos=" + pos);
            applySort(pos);
        }
    }

    /**
     * After a rename, position 0 rescans from disk; any other page just re-applies its filter to
     * the rows already in memory.
     */
    @Override
    public void onFileRenamed(Recording recording) {

         int pos = sortPosition;
         if (pos == 0) {
         scanFiles(false);
         } else applySort(pos);
    }

    /**
     * firstVisibleItem indexes the adapter's items, the rows shown.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // An empty list, or a first-visible index past the adapter's end, clears the date label.
        if (adapter.getItems().size() > firstVisibleItem) {
            String time = formatDateLabel(adapter.getItems().get(firstVisibleItem).date.getTime());
            Log.d("RecordingList", "" + time);
            // The text is set only when the label actually changes, so a scroll does not reset it
            // on every frame.
            if (this.timeTextView.getText().toString().isEmpty() || !this.timeTextView.getText().toString().equals(time)) {
                timeTextView.setText(time);
            }
        } else {
            timeTextView.setText("");
        }
    }

    /**
     * Compares year and day-of-year with today and with a calendar moved back one day. The
     * "Yesterday" check therefore works across a year boundary, because the moved calendar also
     * carries the previous year. Older dates use "dd MMM yyyy": a two-digit day, short month name
     * and four-digit year.
     */
    public String formatDateLabel(long time) {
        Calendar selectedDate = Calendar.getInstance();
        selectedDate.setTimeInMillis(time);
        Calendar todayDate = Calendar.getInstance();
        Calendar yesterdayDate = (Calendar) todayDate.clone();
        yesterdayDate.add(Calendar.DATE, -1);

        if (todayDate.get(Calendar.YEAR) == selectedDate.get(Calendar.YEAR)
                && todayDate.get(Calendar.DAY_OF_YEAR) == selectedDate.get(Calendar.DAY_OF_YEAR)) {
            return "Today";
        } else if (yesterdayDate.get(Calendar.YEAR) == selectedDate.get(Calendar.YEAR)
                && yesterdayDate.get(Calendar.DAY_OF_YEAR) == selectedDate.get(Calendar.DAY_OF_YEAR)) {
            return "Yesterday";
        } else {
            String formatter = "dd MMM yyyy";
            return DateFormat.format(formatter, selectedDate).toString();
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    /**
     * Page adapters call this on each visibility change. A page becoming visible while
     * AppState.noteChanged is set rescans once and lowers the flag.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        System.out.println("Test onActivityResult player.." + AppState.noteChanged + " " + sortPosition);
        visibleToUser = isVisibleToUser;
        if (visibleToUser && AppState.noteChanged) {
            scanFiles(false);
            AppState.noteChanged = false;
        }
    }

    /**
     * True after the first storage scan has started; see scanFiles.
     */
    private boolean isFileMoved() {
        return Prefs.getBoolean(getContext(), "IS_FILE_MOVED", false);
    }

    /**
     * Depth-first walk over every nested directory. listFiles returns null for unreadable
     * directories, and those are skipped without error.
     */
    private void scanDirectory(File directory) {

        if (directory != null) {
            File[] listFiles = directory.listFiles();
            if (listFiles != null && listFiles.length > 0) {
                for (File file : listFiles) {
                    if (file.isDirectory()) {
                        scanDirectory(file);
                    } else {
                        addFileIfCallRecording(file);
                    }
                }
            }
        }
    }

    /**
     * The title comes from the selectedCount field, which is first clamped at 0 and written back;
     * three checked rows give "3 Selected". Nothing happens outside an action mode.
     */
    private void updateActionTitle(int selected) {
        if (actionMode != null) {
            selectedCount = selectedCount < 0 ? 0 : selectedCount;
            actionMode.setTitle(selectedCount + " Selected");
        }
    }

    /**
     * Checking counts only rows whose value is 0, so header rows never inflate the title;
     * unchecking resets the count to 0.
     */
    public void selectAll(boolean checked) {

        if (checked) {
            selectedCount = 0;
            for (Recording rec : adapter.getItems()) {
                if (rec.getValue() == 0) selectedCount++;
            }
        } else {
            selectedCount = 0;
        }

        updateActionTitle(selectedCount);

        adapter.selectAll(checked);
    }

    /**
     * Each load installs a fresh listener, replacing the previous one. Any selection then
     * re-filters with that spinner index, without touching sortPosition.
     */
    private void setSortSpinnerListener() {
        sortSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                Log.d("recordinglist<><", "sortercoding>>>>11pos=" + sortPosition);
                applySort(position);
                Analytics.logEvent(getActivity(), "RecordingFragment_Filter", "AN_Recording_sorting");
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    /**
     * Scans storage off the UI thread for files to move. It holds the fragment only weakly, and
     * its result string is always null.
     */
    static class ScanTask extends AsyncTask<String, Void, String> {
        final WeakReference<RecordingListFragment> fragmentRef;

        ScanTask(RecordingListFragment fragment) {
            this.fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (fragmentRef.get() == null)
                return;
            if (fragmentRef.get().refreshLayout == null) return;

            fragmentRef.get().refreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    // Posted so the spinner starts after the refresh layout's pending layout pass.
                    fragmentRef.get().refreshLayout.setRefreshing(true);
                }
            });
        }

        @Override
        protected String doInBackground(String... strings) {
            // Starts at the external storage root. Top-level files are tested directly and each
            // directory is walked recursively.
            File root = new File(Environment.getExternalStorageDirectory().getAbsolutePath());
            File[] listFiles = root.listFiles();
            if (listFiles != null) {
                for (File f : listFiles) {
                    if (f.isDirectory()) {
                        fragmentRef.get().scanDirectory(f);
                    } else {
                        fragmentRef.get().addFileIfCallRecording(f);
                    }
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // Stops the spinner directly, since onPostExecute already runs on the UI thread.
            if (fragmentRef.get().refreshLayout != null) {
                fragmentRef.get().refreshLayout.setRefreshing(false);
            }
            // Decides, back on the UI thread, whether to move the collected files or to load.
            fragmentRef.get().scanOrLoad();
        }


    }

    /**
     * Moves every collected file into the target directory passed to execute, publishing one
     * progress step per file. It then loads the list if the fragment still has a context and the
     * READ_CONTACTS permission.
     */
    static class MoveTask extends AsyncTask<String, Integer, String> {
        final WeakReference<RecordingListFragment> fragmentRef;
        final String folderPath;

        MoveTask(RecordingListFragment fragment, String folderPath) {
            fragmentRef = new WeakReference<>(fragment);
            this.folderPath = folderPath;
        }

        @Override
        protected String doInBackground(String... strings) {
            if (fragmentRef.get().movedFiles.size() > 0) {
                String directoryPath = strings[0];
                File directory = new File(directoryPath);
                // The result of mkdirs is not checked; if the directory already exists the call
                // has nothing to do.
                directory.mkdirs();
                int i = 0;
                for (File file : fragmentRef.get().movedFiles) {
                    File dest = new File(directoryPath + File.separator + file.getName());

                    // renameTo fails across mount points, and moveFile covers that case. The
                    // destination keeps only the file name, so every file lands flat in one
                    // directory; a file whose name is already there stays where it is.
                    if (file != null && !dest.exists() && !file.renameTo(dest)) {
                        AppUtils.moveFile(file, dest);
                    }
                    // Each file, moved or skipped, advances the dialog by one; the 10 ms pause per
                    // file means 200 files take at least two seconds.
                    publishProgress(++i);
                    try {
                        Thread.sleep(10);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }


            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            try {
                // The dialog may never have been created, for example when the activity was gone
                // at showMoveProgress. Any exception from dismissing it is dropped.
                fragmentRef.get().progressDialog.dismiss();
            } catch (Exception e) {

            }
            if (fragmentRef.get().getContext() == null) {
                return;
            }


            if (ContextCompat.checkSelfPermission(fragmentRef.get().getContext(),
                    Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
                return;
            }

            fragmentRef.get().loadRecordings();
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            // Builds the dialog lazily if it was not created before the task started, then
            // advances it.
            if (fragmentRef.get().progressDialog == null) fragmentRef.get().showMoveProgress(folderPath);
            if (fragmentRef.get().progressDialog != null) fragmentRef.get().progressDialog.incrementProgressBy(1);
        }
    }

    /**
     * Collects file URIs of the checked rows on a worker thread, then opens the share sheet, or
     * reports that nothing is selected.
     */
    static class ShareTask extends AsyncTask<String, Void, ArrayList<Uri>> {

        final WeakReference<RecordingListFragment> fragmentRef;

        ShareTask(RecordingListFragment fragment) {
            this.fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            fragmentRef.get().showProgress();
        }

        @Override
        protected ArrayList<Uri> doInBackground(String... strings) {
            ArrayList<Uri> uris = new ArrayList<>();
            RecordingListFragment f = fragmentRef.get();
            // checked is indexed in step with getItems, so the same index picks the row and its
            // selection state.
            List<Recording> list = f.adapter.getItems();
            for (int i = 0; i < list.size(); i++) {
                if (f.adapter.checked[i]) {
                    Recording item = list.get(i);
                    if (item != null && item.file != null) {
                        uris.add(Uri.fromFile(item.file));
                    }
                }
            }
            return uris;
        }

        @Override
        protected void onPostExecute(ArrayList<Uri> uris) {
            super.onPostExecute(uris);
            fragmentRef.get().dismissProgress();
            // Finishing the mode runs exitSelectionMode, which unchecks everything. The URIs have
            // already been gathered, so sharing is unaffected.
            if (actionMode != null) actionMode.finish();
            if (uris != null && uris.size() > 0) {
                AppUtils.shareFiles(fragmentRef.get().getActivity(), uris);
            } else {
                AppUtils.showToastResource(fragmentRef.get().callTextView, R.string.no_item_selected);
            }
        }
    }

    /**
     * Deletes each checked recording row, and tells CallPlayerService about every deleted path so
     * a recording currently playing can be handled there. It then rescans the list.
     */
    static class DeleteTask extends AsyncTask<String, Void, String> {

        final WeakReference<RecordingListFragment> fragmentRef;

        DeleteTask(RecordingListFragment fragment) {
            this.fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            fragmentRef.get().showProgress();
        }

        @Override
        protected String doInBackground(String... strings) {
            RecordingListFragment f = fragmentRef.get();
            List<Recording> list = f.adapter.getItems();
            Log.d("recordinglisst<<>", "deleteprompt>>>background");
            for (int i = 0; i < list.size(); i++) {
                if (f.adapter.checked[i]) {
                    Recording item = list.get(i);
                    if (item.getValue() == 0) {
                        fragmentRef.get().deleteRecordingFile(item);

                        Intent intent = new Intent(fragmentRef.get().getActivity(), CallPlayerService.class);
                        intent.setAction("ACTION_DELETE_RECORDING");
                        intent.putExtra("fileName", item.file.getAbsolutePath());
                        if (fragmentRef.get().getActivity() != null) {
                            // From Android 8.0 (API 26) on, a service started while the app may be
                            // in the background must be started as a foreground service.
                            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                fragmentRef.get().getActivity().startForegroundService(intent);
                            } else fragmentRef.get().getActivity().startService(intent);
                        }
                    }
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            fragmentRef.get().dismissProgress();
            RecordingListFragment f = fragmentRef.get();
            if (actionMode != null) actionMode.finish();
            AppUtils.showToastResource(f.callTextView, R.string.item_deleted);
            // Scrolls back to the top before the rescan replaces the rows.
            fragmentRef.get().listView.setSelection(0);
            fragmentRef.get().scanFiles(false);
        }
    }

    /**
     * Holds the fragment strongly, which is acceptable because onDestroy unregisters the receiver.
     * A "refresh" type reloads; a "delete" type closes any selection and rescans. Other types and
     * broadcasts without an action are ignored.
     */
    static class RecordingReceiver extends BroadcastReceiver {
        final RecordingListFragment fragment;

        RecordingReceiver(RecordingListFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onReceive(Context context, Intent intent) {

            System.out.println("Test onActivityResult player broadcast..");
            if (intent != null && intent.getAction() != null) {
                Log.d("Test onActivityResult", "player broadcast..00");
                String type = intent.getStringExtra("type");
                Log.d("Test onActivityResult", "player broadcast..11" + type);
                if ("refresh".equals(type)) {
                    fragment.onRefresh();
                } else if ("delete".equals(type)) {

                    if (actionMode != null) {
                        actionMode.finish();
                        fragment.exitSelectionMode();
                    }
                    fragment.scanFiles(false);
                }
            }
        }
    }

    /**
     * Filters the master list by one CallFilter and an optional lowercased query. A null query
     * marks a plain sort, which shows and hides the refresh spinner; any query, even an empty one,
     * leaves the spinner alone.
     */
    static class SearchTask extends AsyncTask<CallFilter, Integer, List<Recording>> {

        final WeakReference<RecordingListFragment> fragmentRef;
        private String query;

        SearchTask(RecordingListFragment fragment) {
            this.fragmentRef = new WeakReference<>(fragment);
            query = null;
        }

        SearchTask(RecordingListFragment fragment, String query) {
            this(fragment);
            this.query = query.toLowerCase();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            if (query == null) {
                fragmentRef.get().showLoading();
            }
        }

        @Override
        protected List<Recording> doInBackground(CallFilter... callFilters) {
            RecordingListFragment f = this.fragmentRef.get();
            List<Recording> filteredRecordings = new ArrayList<>();
            System.out.println("jncksdncksjnd.." + callFilters[0]);
            Log.d("recordinglist<><", "sortercoding>>>><<88=" + callFilters[0]);
            // A null master list yields an empty result.
            if (f.recordings == null) return filteredRecordings;
            // Only the first filter passed to execute is used.
            switch (callFilters[0]) {

                case ONLY_RECEIVED_CALL:
                    if (!TextUtils.isEmpty(query)) {
                        for (Recording recording : f.recordings) {
                            // The assignment inside the condition stores isIncomingCall on the
                            // recording and filters on it. This case keeps only the recordings for
                            // which that call returns true.
                            if (recording.getValue() == 0 && (recording.incoming = AppUtils.isIncomingCall(recording.file.getName()))) {

                                StringBuilder info = new StringBuilder();
                                if (!recording.infoLoaded) AppUtils.fillRecordingInfo(f.getActivity(), recording);
                                info.append(recording.contactName);
                                info.append(recording.phoneNumber);
                                info.append(recording.note);
                                // A recording matches when any one space-separated word occurs in
                                // its info text. A run of spaces counts as one separator, so "ab  cd"
                                // splits into "ab" and "cd".
                                for (String s : query.split(" +")) {
                                    if (info.toString().toLowerCase().contains(s)) {
                                        filteredRecordings.add(recording);
                                        break;
                                    }
                                }
                            }
                        }
                        // Query results publish the loaded total, not the number of matches, and
                        // return the filtered list without the copy made below.
                        publishProgress(f.fileCount);
                        return filteredRecordings;
                    } else {
                        for (Recording recording : f.recordings) {
                            if (recording.getValue() == 0 && (recording.incoming = AppUtils.isIncomingCall(recording.file.getName()))) {

                                filteredRecordings.add(recording);

                            }
                        }

                    }
                    break;
                // The query and no-query branches both keep rows whose incoming flag is false.
                case ONLY_DIALED_CALL:
                    System.out.println("ONLY_DIALED_CALL.." + query);
                    if (!TextUtils.isEmpty(query)) {
                        for (Recording recording : f.recordings) {
                            if (recording.getValue() == 0) {
                                // Recordings whose info is loaded keep their previous incoming
                                // value. This case keeps the ones whose incoming is false.
                                if (!recording.infoLoaded) recording.incoming = AppUtils.isIncomingCall(recording.file.getName());
                                System.out.println("ONLY_DIALED_CALL111.." + recording.incoming);
                                if (!recording.incoming) {
                                    StringBuilder info = new StringBuilder();
                                    if (!recording.infoLoaded) AppUtils.fillRecordingInfo(f.getActivity(), recording);
                                    info.append(recording.contactName);
                                    info.append(recording.phoneNumber);
                                    info.append(recording.note);
                                    String[] words = query.split(" +");
                                    System.out.println("ONLY_DIALED_CALL222.." + words);

                                    for (String s : words) {

                                        System.out.println("ONLY_DIALED_CALL222.." + info.toString() + "  " + s);
                                        if (info.toString().toLowerCase().contains(s)) {
                                            filteredRecordings.add(recording);
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                        publishProgress(f.fileCount);
                        return filteredRecordings;
                    } else {
                        for (Recording recording : f.recordings) {
                            if (recording.getValue() == 0) {
                                if (!recording.infoLoaded) recording.incoming = AppUtils.isIncomingCall(recording.file.getName());
                                if (!recording.incoming) {

                                    filteredRecordings.add(recording);
                                }
                            }
                        }
                    }
                    break;


                case  ONLY_FAVORITE_CALL:

                    if (!TextUtils.isEmpty(query)) {
                        for (Recording recording : f.recordings) {
                            // favorite is overwritten with hasTp6Flag for every row this
                            // condition evaluates.
                            if (recording.getValue() == 0 && (recording.favorite = AppUtils.hasTp6Flag(recording.file.getName()))) {

                                StringBuilder info = new StringBuilder();
                                if (!recording.infoLoaded) AppUtils.fillRecordingInfo(f.getActivity(), recording);
                                info.append(recording.contactName);
                                info.append(recording.phoneNumber);
                                info.append(recording.note);
                                for (String s : query.split(" +")) {
                                    if (info.toString().toLowerCase().contains(s)) {
                                        filteredRecordings.add(recording);
                                        break;
                                    }
                                }
                            }
                        }
                        publishProgress(f.fileCount);
                        return filteredRecordings;
                    } else {

                        for (Recording recording : f.recordings) {
                            if (recording.getValue() == 0) {
                                Log.d("SearchdingAncTask", "Test doInBackground isFav.." + recording.infoLoaded + "  " + recording.file.getName());
                                if (recording.favorite = AppUtils.hasTp6Flag(recording.file.getName())) {
                                    filteredRecordings.add(recording);
                                }
                            }
                        }
                    }
                    break;

                case  ONLY_TRIM_FILE:

                    if (!TextUtils.isEmpty(query)) {
                        Log.d("recordngfragment>>","deleteitem>>.if"+f.recordings.size());
                        for (Recording recording : f.recordings) {
                            // trimmed is overwritten with hasTp7Flag for every row this condition
                            // evaluates.
                            if (recording.getValue() == 0 && (recording.trimmed = AppUtils.hasTp7Flag(recording.file.getName()))) {

                                StringBuilder info = new StringBuilder();
                                if (!recording.infoLoaded) AppUtils.fillRecordingInfo(f.getActivity(), recording);
                                info.append(recording.contactName);
                                info.append(recording.phoneNumber);
                                info.append(recording.note);
                                for (String s : query.split(" +")) {
                                    if (info.toString().toLowerCase().contains(s)) {
                                        filteredRecordings.add(recording);
                                        break;
                                    }
                                }
                            }
                        }
                        publishProgress(f.fileCount);
                        return filteredRecordings;
                    } else {
                        Log.d("recordngfragment>>","deleteitem>>.else"+f.recordings.size());
                        for (Recording recording : f.recordings) {
                            if (recording.getValue() == 0) {
                                Log.d("SearchdingAncTask", "Test doInBackground isTRim.." + recording.infoLoaded + "  " + recording.file.getName());
                                if (recording.trimmed = AppUtils.hasTp7Flag(recording.file.getName())) {
                                    filteredRecordings.add(recording);
                                }
                            }
                        }
                    }
                    break;

                // An empty or missing query builds the list oldest first by inserting each row at
                // the front.
                case OLDEST_CALL:
                    // Without a query the master list, newest first, is shown in reverse.
                    if (TextUtils.isEmpty(query)) {
                        for (Recording recording : f.recordings) {
                            if (recording.getValue() == 0) filteredRecordings.add(0, recording);
                        }
                        break;
                    }
                    // a query falls through to the default search

                case RECENT_CALL:
                    Log.d("recordinglist<><", "sortercoding>>>><<99="+f.recordings.size());
                    // falls through to the default search

                default:
                    if (!TextUtils.isEmpty(query)) {
                        for (Recording recording : f.recordings) {
                            if (recording.getValue() == 0) {
                                StringBuilder info = new StringBuilder();
                                if (!recording.infoLoaded) AppUtils.fillRecordingInfo(f.getActivity(), recording);
                                info.append(recording.contactName);
                                info.append(recording.phoneNumber);
                                info.append(recording.note);
                                for (String s : query.split(" +")) {
                                    if (info.toString().toLowerCase().contains(s)) {
                                        filteredRecordings.add(recording);
                                        break;
                                    }
                                }
                            }
                        }

                        publishProgress(f.fileCount);
                        return filteredRecordings;
                    } else {
                        // The master list itself goes to the adapter, so the adapter and this
                        // fragment share one list object.
                        return f.recordings;
                    }
            }
            // Reached only by the no-query filtered branches. For example, three incoming calls
            // out of ten publish 3; zero matches publish 0 and then the -10 marker.
            int totalMatches = filteredRecordings.size();
            AppLogger.log("SearchRecordingAsyncTask", "Hello doInBackground = " + totalMatches);
            publishProgress(totalMatches);
            // -10 marks an empty result and is skipped in onProgressUpdate
            if (totalMatches == 0) {
                publishProgress(-10);
            }
            // The copy means the adapter never holds the list built in this method.
            List<Recording> done = new ArrayList<>();
            if (filteredRecordings.size() > 0) {
                AppUtils.copyListWithExtras(filteredRecordings, done, Recording.class);
            }
            return done;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            int count = values[0];
            if (count == -10) {
                return;
            }
            fragmentRef.get().updateFileCount(count);
        }

        /**
         * Hands the rows to the adapter on the UI thread. Only plain sorts, with a null query,
         * turn the loading state off.
         */
        @Override
        protected void onPostExecute(List<Recording> recordings) {
            super.onPostExecute(recordings);
            RecordingListFragment f = fragmentRef.get();
            f.showResults(recordings);
            Log.d("ScordingAsyncTask", "Hello onPostExecute gshdgfsjadsha" + query + "  " + recordings.size());
            if (query == null) {
                f.hideLoading();
            }
        }
    }

    /**
     * Removes expired recordings in the background with the loading state on, then reruns the
     * post-load steps through showOldRecordingsDialog.
     */
    static class PurgeTask extends AsyncTask<String, Recording, String> {

        final WeakReference<RecordingListFragment> fragmentRef;

        PurgeTask(RecordingListFragment fragment) {
            this.fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        protected String doInBackground(String... strings) {
            // Builds a new master list of the entries whose expired flag is false and swaps it in
            // at the end, so the list the UI thread reads is never emptied and refilled here. The
            // files of expired entries are deleted from disk.
            RecordingListFragment f = fragmentRef.get();
            List<Recording> old = new ArrayList<>();
            old.addAll(f.recordings);
            List<Recording> kept = new ArrayList<>();
            for (Recording recording : old) {
                if (recording.expired) {
                    recording.file.delete();
                    kept.remove(recording);
                } else {
                    kept.add(recording);
                }
            }
            // The new list replaces the field reference, so earlier holders of the old master list
            // keep the old rows.
            f.recordings = kept;
            old.clear();
            // This string reaches showOldRecordingsDialog as its op argument.
            return "delete";
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            fragmentRef.get().showLoading();
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            fragmentRef.get().showOldRecordingsDialog(s);
        }
    }

    /**
     * The new state is the opposite of the row view's current selected state. It is written to the
     * adapter's checked array at this row's index, mirrored in the checkbox and highlight, and the
     * running count moves by one.
     */
    private void toggleItemSelection(View view, int position) {
        CallRecordAdapter.ViewHolder holder = (CallRecordAdapter.ViewHolder) view.getTag();
        boolean isSelected = !holder.rowSelector.isSelected();
        Log.d("adpetor>>>,", "isselectorenable>>>" + isSelected);

        adapter.checked[position] = isSelected;

        holder.checkBox.setChecked(isSelected);
        holder.rowSelector.setSelected(isSelected);
        if (isSelected) {
            selectedCount++;
        } else {
            selectedCount--;
        }
        updateActionTitle(selectedCount);

        // The select-all box is synced only while something is checked and the box exists.
        // Unchecking the last row leaves the box as it was.
        if (selectedCount > 0 && actionMode != null && actionModeCallback != null && actionModeCallback.selectAllBox != null) {
            // keep the select-all box in sync without triggering selectAll
            actionModeCallback.ignoreCheckChange = true;

            // Counted over type 0 rows only, as selectAll counts them.
            int recordingRows = 0;
            for (Recording rec : adapter.getItems()) if (rec.getValue() == 0) recordingRows++;
            actionModeCallback.selectAllBox.setChecked(selectedCount >= recordingRows);
            actionModeCallback.ignoreCheckChange = false;
        }
    }

    /**
     * Does nothing when no files were collected or the activity is gone. MoveTask can still create
     * the dialog later from onProgressUpdate.
     */
    public void showMoveProgress(String folderPath) {
        int filesToMove = movedFiles.size();
        if (filesToMove > 0) {
            FragmentActivity activity = getActivity();
            if (activity != null) {
                progressDialog = new ProgressDialog(activity);
                progressDialog.setTitle(null);
                progressDialog.setMessage(getResources().getString(R.string.moving) + " " + folderPath);
                progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                progressDialog.setProgress(0);
                progressDialog.setCancelable(false);
                progressDialog.setCanceledOnTouchOutside(false);
                // Each moved file adds one step, so the bar fills exactly when every collected
                // file has been handled.
                progressDialog.setMax(filesToMove);
                progressDialog.show();
            }
        }
    }

    /**
     * Drives the contextual bar. It inflates the given menu, links its select-all checkbox to the
     * fragment, routes share and delete, and leaves selection mode when the bar closes.
     */
    static class SelectionCallback implements ActionMode.Callback {
        private final int menuResId;
        private RecordingListFragment fragment;
        private CheckBox selectAllBox;
        /**
         * Set just before a programmatic checkbox change so the listener skips selectAll, then
         * cleared by the listener itself.
         */
        private boolean ignoreCheckChange = false;

        SelectionCallback(RecordingListFragment fragment, int menuResId) {
            this.fragment = fragment;
            this.ignoreCheckChange = false;
            this.menuResId = menuResId;

        }

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            MenuInflater inflater = mode.getMenuInflater();
            inflater.inflate(menuResId, menu);
            // The select_all menu item's action view must be a CheckBox, or this cast fails.
            MenuItem item = menu.findItem(R.id.select_all);
            selectAllBox = (CheckBox) item.getActionView();

            selectAllBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (!ignoreCheckChange) {
                        fragment.selectAll(isChecked);
                    }
                    // Cleared after every change, so exactly one programmatic change is skipped.
                    ignoreCheckChange = false;
                }
            });
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {

            // Returning false reports that the menu was not changed.
            return false;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            // Share starts ShareTask. Select-all clicks are left to the checkbox listener. Every
            // other item, including delete, opens the delete confirmation.
            if (item.getItemId() == R.id.action_share) {
                fragment.shareRequested = true;
                fragment.shareSelected();
            } else if (item.getItemId() == R.id.select_all) {
            } else {
                fragment.showDeleteDialog();
            }
            // The click is not reported as consumed, and the bar stays open until a task finishes
            // it.
            return false;
        }

        /**
         * Runs however the bar closes, whether by back, by a task or by the receiver, so selection
         * state is always reset.
         */
        @Override
        public void onDestroyActionMode(ActionMode mode) {
            System.out.println("ActionModeCallback.onDestroyActionMode hdfmfbsmdnbf destroyy");
            Log.d("recordingfrag><>", "disableselection>>destorymode");
            fragment.exitSelectionMode();
        }
    }

}
