/*
 * An activity base that opens RingEditActivity in this app's own package to edit the given file,
 * passing the display name and a false "was_get_content_intent" extra, and waits for its result
 * under request code 1000.
 */
package app.lorvilor.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import app.base.BaseActivity;
import com.teltarex.acr.filetrim.RingEditActivity;

import java.io.File;

public class RingEditLauncher extends BaseActivity {

    @Override
    public void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);
    }

    //Open ring editor on top this activity
    public void openRingEditor(File f, String name) {
        try {
            Intent intent = new Intent(Intent.ACTION_EDIT, Uri.fromFile(f));
            intent.putExtra("was_get_content_intent", false);
            intent.putExtra("name", name);
            intent.setClassName(getPackageName(), RingEditActivity.class.getName());
            // Request code 1000 is how this launch is told apart when its result returns; any
            // failure to start is only logged, so callers get no signal.
            startActivityForResult(intent, 1000);
        } catch (Exception e) {
            Log.e("RecorderApp", "Couldn't start editor");
        }
    }
}
