// Stand-in for the caller-ID SDK's work after an app update: it records the version now installed
// and asks for a fresh client config.
package com.calldorado.util;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.pm.PackageInfoCompat;

import app.calls.UpdateScheduler;

public class UpgradeUtil {

    public static void runUpgrade(Context context, String from) {
        long versionCode = 0;
        try {
            versionCode = PackageInfoCompat.getLongVersionCode(
                    context.getPackageManager().getPackageInfo(context.getPackageName(), 0));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        context.getSharedPreferences("calldorado_upgrade", Context.MODE_PRIVATE).edit()
                .putLong("upgraded_to_version", versionCode).apply();
        new UpdateScheduler().scheduleUpdate(context, from);
    }
}
