/*
 * Base for hosted pages. Each page gets the host activity at construction, supplies a title and a
 * view, and then has onCreate called; the menu and lifecycle hooks do nothing by default.
 */
package app.main.core.settings;

import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import app.base.BaseActivity;

/**
 * A page hosted by ShowFragmentActivity, which sets its title and content view and hands it the
 * activity's lifecycle and menu calls.
 */
public abstract class Screen {

    public final BaseActivity activity;

    public Screen(BaseActivity activity) {
        this.activity = activity;
    }

    public abstract String getTitle();

    public abstract View getContentView();

    /**
     * Runs once the content view is installed, so the screen can look up its views.
     */
    public abstract void onCreate();

    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    }

    /**
     * Returning false reports the item as not handled, so the host can pass it on.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        return false;
    }

    public void onResume() {
    }

    public void onDestroy() {
    }
}
