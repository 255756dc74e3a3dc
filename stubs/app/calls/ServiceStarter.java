// Stand-in for the caller-ID SDK's starter of its background service: binds the SDK's service
// (InitService) and keeps the binding for CalldoradoApplication.getBoundService.
package app.calls;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ResolveInfo;
import android.os.IBinder;

public class ServiceStarter implements ServiceConnection {

    private static IBinder boundService;
    private final Runnable onBound;

    public ServiceStarter(Context context, String from, Runnable onBound) {
        this.onBound = onBound;
        Intent intent = new Intent();
        intent.setClassName(context, "com.calldorado.permissions.services.InitService");
        intent.putExtra("from", from);
        context.getApplicationContext().bindService(intent, this, Context.BIND_AUTO_CREATE);
    }

    /** Manifest receivers get no implicit broadcasts from API 26: each matching one gets its own copy. */
    public static void sendBroadcast(Context context, Intent intent) {
        for (ResolveInfo info : context.getPackageManager().queryBroadcastReceivers(intent, 0)) {
            Intent explicit = new Intent(intent);
            explicit.setClassName(info.activityInfo.packageName, info.activityInfo.name);
            context.sendBroadcast(explicit);
        }
    }

    public static IBinder getBoundService() {
        return boundService;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        boundService = service;
        if (onBound != null) {
            onBound.run();
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        boundService = null;
    }
}
