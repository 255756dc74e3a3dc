/*
 * Checks that a FilePathPreference with the relative default "rec" reports that name resolved
 * against the external storage directory once the preference has been added to a preference
 * screen.
 */
package com.github.obbelio.androidlibrary.widgets;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.os.Environment;

import androidx.preference.PreferenceManager;
import androidx.preference.PreferenceScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class FilePathPreferenceTest {

    @Test
    public void defaultFolderIsTakenFromTheStorageRootOnAPreferenceScreen() {
        Context context = RuntimeEnvironment.getApplication();
        FilePathPreference path = new FilePathPreference(context, Robolectric.buildAttributeSet()
                .addAttribute(android.R.attr.key, "PREF_RECORDING_PATH")
                .addAttribute(android.R.attr.defaultValue, "rec")
                .build());
        PreferenceScreen screen = new PreferenceManager(context).createPreferenceScreen(context);
        screen.addPreference(path);

        // The expected path is built with File(parent, child) from the same storage root, so the
        // check holds whatever directory Robolectric reports as that root.
        assertEquals(new File(Environment.getExternalStorageDirectory(), "rec").getPath(), path.getText());
    }
}
