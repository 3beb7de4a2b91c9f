// Stand-in for Umeng's app update service (com.umeng.update.UmengUpdateAgent): the newest published
// version is the system property umeng.update.version (-Dumeng.update.version=1.1; without it there
// is no newer version). update compares it with the app's own versionName and answers the listener
// on the main looper, as the service's answer arrives.
package com.umeng.update;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

public class UmengUpdateAgent {
    private static UmengUpdateListener listener;

    public static void setUpdateListener(UmengUpdateListener updateListener) {
        listener = updateListener;
    }

    public static void update(Context context) {
        final UmengUpdateListener target = listener;
        final UpdateResponse response = new UpdateResponse();
        response.version = System.getProperty("umeng.update.version");
        String own;
        try {
            own = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            own = "";
        }
        final boolean newer = response.version != null && newer(response.version, own);
        if (target != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    target.onUpdateReturned(newer ? UpdateStatus.Yes : UpdateStatus.No, response);
                }
            });
        }
    }

    /** whether the dotted version a comes after b (1.10 after 1.9, 1.0.1 after 1.0) */
    private static boolean newer(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = part(x, i) - part(y, i);
            if (d != 0) {
                return d > 0;
            }
        }
        return false;
    }

    private static int part(String[] parts, int i) {
        try {
            return i < parts.length ? Integer.parseInt(parts[i].trim()) : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
