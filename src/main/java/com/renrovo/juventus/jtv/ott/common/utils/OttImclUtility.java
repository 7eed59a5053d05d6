/*
 * Sends urls and e-mails to other apps with implicit intents and reads this package's version name
 * and code. Each launch adds FLAG_ACTIVITY_NEW_TASK and catches ActivityNotFoundException, so a
 * missing target app only logs a warning. Both version readers fall back to "" or 0 when the
 * package info can't be found.
 */
package com.renrovo.juventus.jtv.ott.common.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Log;

/**
 * App version look-ups and the hand-over of urls and e-mails to other apps.
 */
public class OttImclUtility {

    private static final String TAG = OttImclUtility.class.getSimpleName();

    /**
     * Opens the url in the app that handles it (a browser); nothing happens without one.
     */
    public static void openUrl(Context context, String url) {
        // Uri.parse doesn't check the text, so a malformed url only fails later, when the activity
        // is resolved.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // The new-task flag lets a non-activity context, such as the application, start the
        // activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.w(TAG, "no app for " + url);
        }
    }

    /**
     * Opens the mail composer with the given recipients, subject, body and optional attachment.
     */
    public static void openEmail(Context context, String[] to, String subject, String body, Uri attachment) {
        // Without an attachment, ACTION_SENDTO with a bare "mailto:" Uri offers only mail apps.
        // With one, ACTION_SEND typed message/rfc822 carries the file in EXTRA_STREAM.
        Intent intent = new Intent(attachment == null ? Intent.ACTION_SENDTO : Intent.ACTION_SEND);
        if (attachment == null) {
            intent.setData(Uri.parse("mailto:"));
        } else {
            intent.setType("message/rfc822");
            intent.putExtra(Intent.EXTRA_STREAM, attachment);
        }
        // EXTRA_EMAIL takes an array of addresses.
        intent.putExtra(Intent.EXTRA_EMAIL, to);
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, body);
        // Needed so a non-activity context can start the mail app.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.w(TAG, "no mail app");
        }
    }

    public static String getAppVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? "" : info.versionName;
    }

    public static int getAppVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    /**
     * Flags 0 request only the basic package info. A NameNotFoundException becomes null, which the
     * callers turn into "" or 0.
     */
    private static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
