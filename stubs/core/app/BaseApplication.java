// Stand-in for the in-house library's Application base (one class for core.app.BaseApplication and
// lib.base.BaseApplication): it counts app launches for AppHelper.getLaunchCount.
package core.app;

import android.app.Application;

import sdk.core.utils.AppHelper;

public class BaseApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        AppHelper.countLaunch(this);
    }
}
