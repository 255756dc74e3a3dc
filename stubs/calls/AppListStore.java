// Stand-in for the caller-ID SDK's store of the app list shared by peer SDK apps, kept in memory.
package calls;

import com.calldorado.data.AppList;

public class AppListStore {

    private AppList appList;

    public AppList getAppList() {
        return appList;
    }

    public void setAppList(AppList appList) {
        this.appList = appList;
    }
}
