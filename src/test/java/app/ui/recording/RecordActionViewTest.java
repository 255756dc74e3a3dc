/*
 * Checks that RecordActionView's root holds one record button which, on its first click, stops
 * being clickable and gets a color filter on its drawable.
 */
package app.ui.recording;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.view.ViewGroup;
import android.widget.ImageButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RecordActionViewTest {

    @Test
    public void firstPressDisablesAndTintsTheRecordButton() {
        ViewGroup root = (ViewGroup) new RecordActionView(RuntimeEnvironment.getApplication()).getRootView();
        ImageButton button = (ImageButton) root.getChildAt(0);
        assertEquals(1, root.getChildCount());
        // The drawable starts without a color filter, so a non-null filter afterwards shows the
        // click applied a tint.
        assertNull(button.getDrawable().getColorFilter());

        button.performClick();

        assertFalse(button.isClickable());
        assertNotNull(button.getDrawable().getColorFilter());
    }
}
