package com.raldelia.appLocker;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.List;

public class PackageUtil {
    /**
     * Flag 0 asks only for the basic fields. An unknown name is caught here and gives null.
     */
    public static PackageInfo getPackageInfo(Context context, String pName) {

        PackageManager pmgr = context.getPackageManager();
        PackageInfo info = null;
        try {
            info = pmgr.getPackageInfo(pName, 0);
        } catch (PackageManager.NameNotFoundException e) {
        }
        return info;
    }

    public static boolean isPackageEnabled(Context context, String pName) {
        PackageInfo pInfo = getPackageInfo(context, pName);
        return pInfo == null ? false : pInfo.applicationInfo.enabled;
    }

    public static boolean isPackageInstalled(Context context, String pName) {
        PackageInfo pInfo = getPackageInfo(context, pName);
        return pInfo == null ? false : true;
    }

    public static String getSourceDir(Context context, String pName) {
        PackageInfo pInfo = getPackageInfo(context, pName);
        return pInfo == null ? "" : pInfo.applicationInfo.sourceDir;
    }

    public static long getAppInstalledTime(Context context, String pName) {
        PackageInfo pInfo = getPackageInfo(context, pName);
        // The APK file's last-modified time stands in for the install time. A missing package
        // gives 0, and File.lastModified also returns 0 when the file does not exist or cannot be
        // read.
        return pInfo == null ? 0 : new File(pInfo.applicationInfo.sourceDir).lastModified();
    }

    public static String getApplicationName(Context context, String pName) {
        // Stays null when the package is unknown; the stack trace is printed first.
        String name = null;
        PackageManager pmgr = context.getPackageManager();
        try {
            ApplicationInfo info = pmgr.getApplicationInfo(pName, 0);
            name = pmgr.getApplicationLabel(info).toString();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return name;
    }

    public static Drawable getIcon(Context context, String pName) {
        Drawable icon = null;
        PackageManager pmgr = context.getPackageManager();
        try {
            // Any Exception is caught, so every failure gives a null icon.
            icon = pmgr.getApplicationIcon(pName);
        } catch (Exception e) {
        }
        return icon;
    }

    private static String getTopPackage(Context context) {
        ActivityManager am = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);

        // Asks for just one task, the top one, and returns the package of its top activity, or
        // null when the list itself is null.
        List<ActivityManager.RunningTaskInfo> rti = am.getRunningTasks(1);
        if (rti != null) {
            return rti.get(0).topActivity.getPackageName();
        }

        return null;
    }

    public static boolean isSystemApp(Context context, String packageName) {
        PackageInfo info = PackageUtil.getPackageInfo(context, packageName);
        // Tests the FLAG_SYSTEM bit of the application flags. An unknown package gives false.
        return info != null
                && (info.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
    }

    public static boolean isFactoryApp(Context context, String packageName) {
        try {
            // Compares the first signature of the package with the first signature of the platform
            // package "android". A match means both were signed with the same key. A failed lookup
            // gives false.
            PackageInfo sys = context.getPackageManager().getPackageInfo("android",
                    PackageManager.GET_SIGNATURES);
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName,
                    PackageManager.GET_SIGNATURES);
            if (packageInfo != null && sys != null && packageInfo.signatures != null
                    && sys.signatures[0].equals(packageInfo.signatures[0])) {
                return true;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return false;
    }

    public static void startDetailInPlay(Context context) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        // Always opens this app's own store page.
        intent.setData(Uri.parse("market://details?id=" + "com.raldelia.appLocker"));
        boolean success = false;
        try {
            context.startActivity(intent);
            success = true;
        } catch (Exception e) {
        }
        if (!success) {
            Toast.makeText(context, R.string.no_google_play, Toast.LENGTH_SHORT).show();
        }
    }

    public static void startPkgInPlay(Context context, String pname) {
        // Logs an analytics event before opening the store page for pname.
        MobclickAgent.onEvent(context, ActionUtil.ACTION_EXIT_VIEW_NOTES);
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("market://details?id=" + pname));
        boolean success = false;
        try {
            context.startActivity(intent);
            success = true;
        } catch (Exception e) {
        }
        if (!success) {
            Toast.makeText(context, R.string.no_google_play, Toast.LENGTH_SHORT).show();
        }
    }
}
