/*
 * Lets the user write or edit a short text note for a recording file whose path arrives in the
 * PARAM_FILE_PATH extra, and closes at once when that extra is empty. onCreate fills the header
 * and editor from intent extras and starts LoadNoteTitleTask, which turns the file name into a
 * phone number title, may prefill the editor with the recording type, and then swaps the title for
 * a contact name when one is found. validateAndSave rejects blank text before saveNote writes the
 * note through AppUtils. Back navigation compares the editor with noteText and opens a save dialog
 * when they differ.
 */
package com.teltarex.acr.activities;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import de.hdodenhof.circleimageview.CircleImageView;

import com.teltarex.acr.R;

import app.base.BaseActivity;
import app.callrecorder.AppUtils;
import app.model.Recording;
import app.settings.AppState;

import sdk.core.ads.AdManager;

import java.io.File;
import java.lang.ref.WeakReference;

public class AddNoteActivity extends BaseActivity {

    public EditText noteEdit;
    public String filePath;

    public String noteText;
    public TextView appNameView;
    public TextView durationView;
    public TextView noteCount;
    public Toolbar toolbar;
    public boolean fromNotification = false;
    public RelativeLayout saveLayout;
    public boolean isReadOnly = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_note);
        // The screen is kept on while the note is being typed.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("");
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).cancel(1);

        // Without a file path there is nothing to attach a note to, so the activity ends before
        // any view is looked up or listener is set.
        filePath = getIntent().getStringExtra("PARAM_FILE_PATH");
        if (TextUtils.isEmpty(filePath)) {
            finish();
            return;
        }
        appNameView =  findViewById(R.id.appname);
        durationView =  findViewById(R.id.recording_duration);

        // This Recording is built only to choose the direction icon: a trimmed flag wins over the
        // incoming flag, and outgoing is the fallback.
        Recording recording = new Recording();
        recording.file = new File(filePath);

        if (getIntent() != null) {

            appNameView.setText(getIntent().getStringExtra("name"));
            appNameView.setCompoundDrawablesWithIntrinsicBounds(
                    0,
                    0,
                    recording.trimmed ?
                            R.drawable.ic_trim_dash :
                            recording.incoming ? R.drawable.ic_communication_call_received : R.drawable.ic_communication_call_made, 0);

            durationView.setText(getIntent().getStringExtra("duration"));
        }
        // noteText holds the note as passed in or last saved, and saveNote and onBackPressed
        // compare the editor against it to detect unsaved changes.
        noteText = getIntent().getStringExtra("value");

        ImageView appIconIV =  findViewById(R.id.appIcon);
        CircleImageView circleImageDefault = findViewById(R.id.appicondefault);


        noteEdit =  findViewById(R.id.et_note);
        noteCount =  findViewById(R.id.tv_note_count);

        saveLayout =  findViewById(R.id.layoutSave);
        saveLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                validateAndSave();
            }
        });


        // The title lookup runs on the shared thread pool, and the weak reference lets the
        // activity be collected if it closes before the task finishes.
        LoadNoteTitleTask loadTitle = new LoadNoteTitleTask(new WeakReference<>(this));
        loadTitle.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, filePath);
        // fromNotification decides later, in saveNote, whether to set the AppState flag or return
        // a result to the caller.
        fromNotification = getIntent().getBooleanExtra("PARAM_FROM_NOTI", false);
        isReadOnly = isFromCallDorado();

        noteEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                if (noteEdit.length() > 100) {


                }
                // The counter shows the current length against 100, so seven typed characters give
                // "7 / 100".
                noteCount.setText(noteEdit.length() + " / 100");


            }
        });

        // The cursor is moved to the end of the passed note so typing continues after it.
        if (!TextUtils.isEmpty(noteText)) {
            noteEdit.setText(noteText);
            noteEdit.setSelection(noteEdit.length());
        }


        addAdBanner();


        // The interstitial is skipped whenever isFromCallDorado() is true, the same case that sets
        // isReadOnly.
        if (!isFromCallDorado()) {
            showInterstitialAd();
        }
    }

    /**
     * Runs with the file path as its single argument, publishes an early title and an optional
     * prefill, and returns the final title for onPostExecute.
     */
    public static class LoadNoteTitleTask extends
            AsyncTask<String, String, String> {



        public final WeakReference<AddNoteActivity> activityRef;

        public LoadNoteTitleTask(WeakReference<AddNoteActivity> activityRef) {
            this.activityRef = activityRef;
        }

        @Override
        public String doInBackground(String... strings) {

            File file = new File(strings[0]);
            String fileName = file.getName();
            String number = AppUtils.extractPhoneNumber(fileName);

            // If the activity is already gone, the task returns an empty title, which
            // onPostExecute also ignores because the reference is then null.
            AddNoteActivity current = activityRef.get();
            if (current != null) {

                // The recording type is offered as a prefill only when no note was passed in, so
                // existing text is not overwritten, even before its prefill has run.
                if (TextUtils.isEmpty(current.noteText)){
                    publishProgress(number, AppUtils.extractRecordingType(fileName));
                }
                else {

                    publishProgress(number);
                }

                // The contact lookup runs off the main thread, and when it finds nothing the
                // extracted number stays the title.
                String contactName = AppUtils.lookupContactName(current, number);
                if (!TextUtils.isEmpty(contactName))
                    number = contactName;
            }
            else {
                return "";
            }


            return number;
        }

        @Override
        public void onPostExecute(String title) {

            super.onPostExecute(title);
            AddNoteActivity current = activityRef.get();
            if (current != null)
                (current).setTitle(title);

        }

        @Override
        public void onProgressUpdate(String... values) {
            super.onProgressUpdate(values);

            AddNoteActivity current = activityRef.get();
            if (current != null) {

                // values[0] is the phone number, shown as a temporary title until the contact
                // lookup ends, and values[1] arrives only when no note was passed in.
                current.setTitle(values[0]);

                if (values.length > 1 && !TextUtils.isEmpty(values[1])) {
                    current.noteEdit.setText(values[1]);
                    current.noteEdit.setSelection(current.noteEdit.length());
                }

            }
        }

    }

    /**
     * Returns false and marks the field with an error when the text is empty or only whitespace,
     * such as "   ", and otherwise saves and returns true.
     */
    public final boolean validateAndSave() {

        hideKeyboardFromFocus();

        if (noteEdit.getText().toString().trim().length() == 0) {
            noteEdit.setError(getResources().getString(R.string.error_note));
            return false;
        } else {

            noteEdit.setError(null);
            saveNote();
        }

        return true;
    }

    public final void saveNote() {

        // Text identical to noteText closes the screen without writing anything.
        if (noteEdit.getText().toString().equals(noteText)) {

            finish();
            return;
        }

        noteText = noteEdit.getText().toString();

        // AppUtils.saveNote returns the path the note now belongs to, and it replaces filePath so
        // the result reports that path.
        filePath = AppUtils.saveNote(filePath, noteText);

        // Opened from a notification there is no caller waiting for a result, so only the
        // AppState.noteChanged flag records the edit.
        if (fromNotification) {

            Recording recording = new Recording();
            recording.file = new File(filePath);

            recording.note = noteText;
            AppState.noteChanged = true;

            finish();
        } else {

            // The result uses the same extra keys as the incoming intent, so the caller reads the
            // new path and text back under "PARAM_FILE_PATH" and "value".
            Intent data = new Intent();
            data.putExtra("PARAM_FILE_PATH", filePath);
            data.putExtra("value", noteText);

            setResult(RESULT_OK, data);
            finish();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        if (id == R.id.menu_save) {

                return true;

        } else if (id == android.R.id.home) {
                // The toolbar up arrow goes through onBackPressed so the unsaved-change check
                // applies to it as well.
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * "Yes" saves through saveNote, which finishes the activity, and "No" finishes without saving.
     */
    public final void showSaveDialog(Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage("Do you want to save?");
        builder.setPositiveButton("Yes",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                        saveNote();
                    }
                });
        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
                finish();
            }
        });
        builder.create().show();
    }

    public final void addAdBanner(){
        LinearLayout adsbanner = findViewById(R.id.adsbanner);
        adsbanner.addView(getAdView());
    }
    @Override
    public void onBackPressed() {
        Log.d("AddNoteActivity", "Test onBackPressed  " + TextUtils.isEmpty(noteText) + "  " + noteEdit.length() + "  " + noteEdit.getText().toString().equals(noteText) + "  "+ isReadOnly + "  " + fromNotification);
        // The state counts as unchanged when there was no note and the editor is empty, or when
        // the editor matches noteText; for example noteText "hi" with the editor holding "hi!"
        // opens the save dialog.
        if(  (TextUtils.isEmpty(noteText) && noteEdit.length() == 0) || noteEdit.getText().toString().equals(noteText)){
            // With nothing changed, the default back handling runs unless the screen came from a
            // notification or is read-only, in which case it only finishes.
            if (!fromNotification && !isReadOnly) {
                if(fromNotification && !isReadOnly)
                    AppUtils.launchHomeActivity(this);
                else {
                    super.onBackPressed();
                    finish();
                }
            } else {
                finish();
            }
        }
        else {
            showSaveDialog(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The shared AdManager instance is destroyed when this screen is destroyed.
        AdManager.getInstance().destroy();
    }
}
