/*
 * Static helpers that open the app's screens from a fragment. Each helper picks a tablet or phone
 * activity from the host BaseActivity's isTablet flag and builds the intent with that activity's
 * getCallingIntent factory. Most screens receive an Item as an extra. Login is started for a
 * result under CALLING_LOGIN, so the calling fragment can react in onActivityResult. Other helpers
 * restart the app through the splash screen, open the fullscreen video player, and show a dialog
 * that cannot be cancelled and whose only button opens the store page.
 */
package com.renrovo.juventus.jtv.routing;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.renrovo.juventus.jtv.R;
import com.renrovo.juventus.jtv.data.models.Item;
import com.renrovo.juventus.jtv.ui.allmatches.AllMatchesActivity;
import com.renrovo.juventus.jtv.ui.allmatches.AllMatchesTabletActivity;
import com.renrovo.juventus.jtv.ui.base.activities.BaseActivity;
import com.renrovo.juventus.jtv.ui.channel.ChannelActivity;
import com.renrovo.juventus.jtv.ui.channel.ChannelTabletActivity;
import com.renrovo.juventus.jtv.ui.environmentselector.EnvironmentSelectorActivity;
import com.renrovo.juventus.jtv.ui.environmentselector.EnvironmentSelectorTabletActivity;
import com.renrovo.juventus.jtv.ui.geolock.GeoLockActivity;
import com.renrovo.juventus.jtv.ui.geolock.GeoLockTabletActivity;
import com.renrovo.juventus.jtv.ui.help.HelpActivity;
import com.renrovo.juventus.jtv.ui.help.HelpTabletActivity;
import com.renrovo.juventus.jtv.ui.home.HomeActivity;
import com.renrovo.juventus.jtv.ui.home.HomeTabletActivity;
import com.renrovo.juventus.jtv.ui.login.LoginActivity;
import com.renrovo.juventus.jtv.ui.login.LoginTabletActivity;
import com.renrovo.juventus.jtv.ui.matchdetail.MatchDetailActivity;
import com.renrovo.juventus.jtv.ui.matchdetail.MatchDetailTabletActivity;
import com.renrovo.juventus.jtv.ui.player.DivaActivity;
import com.renrovo.juventus.jtv.ui.player.DivaSettings;
import com.renrovo.juventus.jtv.ui.renew.RenewActivity;
import com.renrovo.juventus.jtv.ui.renew.RenewTabletActivity;
import com.renrovo.juventus.jtv.ui.settings.SettingsActivity;
import com.renrovo.juventus.jtv.ui.settings.SettingsTabletActivity;
import com.renrovo.juventus.jtv.ui.splash.SplashActivity;
import com.renrovo.juventus.jtv.ui.subscribe.SubscribeActivity;
import com.renrovo.juventus.jtv.ui.subscribe.SubscribeTabletActivity;
import com.renrovo.juventus.jtv.ui.useraccount.AccountActivity;
import com.renrovo.juventus.jtv.ui.useraccount.AccountTabletActivity;
import com.renrovo.juventus.jtv.ui.videodescription.VideoDescriptionActivity;
import com.renrovo.juventus.jtv.ui.videodescription.VideoDescriptionTabletActivity;
import com.renrovo.juventus.jtv.ui.videolist.VideoListActivity;
import com.renrovo.juventus.jtv.ui.videolist.VideoListTabletActivity;
import com.renrovo.juventus.jtv.ui.welcome.WelcomeActivity;
import com.renrovo.juventus.jtv.ui.welcome.WelcomeTabletActivity;

public class Navigator {

    /**
     * Page opened by navigateToStore when the user taps the blocking dialog's button.
     */
    public static final String UPDATE_URL = "https://play.google.com/store/apps/details?id=com.juventus.app.android";

    /**
     * Request code for the login screen; a fragment's onActivityResult must compare against this
     * constant to recognise the login result.
     */
    public static final int CALLING_LOGIN = 1982;

    /**
     * Fires an ACTION_VIEW intent for UPDATE_URL and leaves it to the system to choose an app that
     * handles the link.
     */
    private static void navigateToStore(Fragment from) {
        final Uri uri = Uri.parse(UPDATE_URL);
        from.startActivity(new Intent(android.content.Intent.ACTION_VIEW, uri));
    }

    /**
     * Restarts the app from scratch by scheduling the splash screen, closing every activity of the
     * task and then ending the process.
     */
    public static void launchSplashAndFinish(Fragment from) {
        Context context = from.getActivity();

        Intent intent = new Intent(context, SplashActivity.class);
        // FLAG_CANCEL_CURRENT drops any pending intent already registered under the same request
        // code, so repeated restarts leave just one splash launch scheduled.
        PendingIntent mPendingIntent = PendingIntent.getActivity(context, 123456, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        AlarmManager mgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // The alarm is kept by the system's AlarmManager, so it outlives this process; the 100 ms
        // delay lets finishAffinity and killProcess run before the splash screen starts.
        mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 100, mPendingIntent);

        // finishAffinity closes this activity and those below it in the task, then killProcess
        // ends the process so no in-memory state carries into the new launch.
        from.getActivity().finishAffinity();
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /**
     * Like the other launchers without a null check, this needs the fragment attached to a
     * BaseActivity; when detached, getActivity() is null and the call fails.
     */
    public static void launchGeolock(Fragment from) {
        from.startActivity(((BaseActivity) from.getActivity()).isTablet ?
                GeoLockTabletActivity.getCallingIntent(from.getActivity()) :
                GeoLockActivity.getCallingIntent(from.getActivity()));

    }

    public static void launchWelcome(Fragment from) {
        from.startActivity(((BaseActivity) from.getActivity()).isTablet ?
                WelcomeTabletActivity.getCallingIntent(from.getActivity()) :
                WelcomeActivity.getCallingIntent(from.getActivity()));
    }

    /**
     * item is passed unchanged to whichever environment selector variant is chosen.
     */
    public static void launchEnvironmentSelector(Fragment from, Item item) {
        from.startActivity(((BaseActivity) from.getActivity()).isTablet ?
                EnvironmentSelectorTabletActivity.getCallingIntent(from.getActivity(), item) :
                EnvironmentSelectorActivity.getCallingIntent(from.getActivity(), item));

    }

    /**
     * The attached check turns the call into a no-op once the fragment has left its activity;
     * disabledBackNavigation is forwarded to the login intent, and the result returns to this
     * fragment under CALLING_LOGIN.
     */
    public static void launchLogin(Fragment from, boolean disabledBackNavigation) {
        if (from.getActivity() != null) {
            from.startActivityForResult(((BaseActivity) from.getActivity()).isTablet ?
                    LoginTabletActivity.getCallingIntent(from.getActivity(), disabledBackNavigation) :
                    LoginActivity.getCallingIntent(from.getActivity(), disabledBackNavigation), CALLING_LOGIN);
        }
    }

    public static void launchRenew(Fragment from) {
        from.startActivity(((BaseActivity) from.getActivity()).isTablet ?
                RenewTabletActivity.getCallingIntent(from.getActivity()) :
                RenewActivity.getCallingIntent(from.getActivity()));

    }

    /**
     * Finishing after startActivity removes the current screen from the back stack, so Back from
     * home does not return to it; there is no null check here, unlike launchHome.
     */
    public static void launchHomeAndFinish(Fragment from, Item item) {
        from.startActivity(((BaseActivity) from.getActivity()).isTablet ?
                HomeTabletActivity.getCallingIntent(from.getActivity(), item) :
                HomeActivity.getCallingIntent(from.getActivity(), item));
        from.getActivity().finish();
    }

    /**
     * Same target as launchHomeAndFinish, but the current activity stays open and nothing happens
     * if the fragment is detached.
     */
    public static void launchHome(Fragment from, Item item) {
        if (from.getActivity() != null) {
            from.startActivity(((BaseActivity) from.getActivity()).isTablet ?
                    HomeTabletActivity.getCallingIntent(from.getActivity(), item) :
                    HomeActivity.getCallingIntent(from.getActivity(), item));
        }
    }

    public static void launchChannel(Fragment from, Item item) {
        from.startActivity(((BaseActivity) from.getActivity()).isTablet ?
                ChannelTabletActivity.getCallingIntent(from.getActivity(), item) :
                ChannelActivity.getCallingIntent(from.getActivity(), item));
    }

    public static void launchAllMatches(Fragment from, Item item) {
        from.startActivity(((BaseActivity) from.getActivity()).isTablet ?
                AllMatchesTabletActivity.getCallingIntent(from.getActivity(), item) :
                AllMatchesActivity.getCallingIntent(from.getActivity(), item));
    }

    public static void launchMatchDetail(Fragment from, Item item) {
        from.startActivity(((BaseActivity) from.getActivity()).isTablet ?
                MatchDetailTabletActivity.getCallingIntent(from.getActivity(), item) :
                MatchDetailActivity.getCallingIntent(from.getActivity(), item));
    }

    public static void launchSettings(Fragment from, Item item) {
        from.startActivity(((BaseActivity) from.getActivity()).isTablet ?
                SettingsTabletActivity.getCallingIntent(from.getActivity(), item) :
                SettingsActivity.getCallingIntent(from.getActivity(), item));

    }

    public static void launchVideoList(Fragment from, Item item) {
        from.startActivity(((BaseActivity) from.getActivity()).isTablet ?
                VideoListTabletActivity.getCallingIntent(from.getActivity(), item) :
                VideoListActivity.getCallingIntent(from.getActivity(), item));

    }

    public static void launchVideoDescription(Fragment from, Item item) {
        from.startActivity(((BaseActivity) from.getActivity()).isTablet ?
                VideoDescriptionTabletActivity.getCallingIntent(from.getActivity(), item) :
                VideoDescriptionActivity.getCallingIntent(from.getActivity(), item));

    }

    public static void launchSubscribe(Fragment from) {
        from.startActivity(((BaseActivity) from.getActivity()).isTablet ?
                SubscribeTabletActivity.getCallingIntent(from.getActivity()) :
                SubscribeActivity.getCallingIntent(from.getActivity()));

    }

    public static void launchAccount(Fragment from, Item item) {
        from.startActivity(((BaseActivity) from.getActivity()).isTablet ?
                AccountTabletActivity.getCallingIntent(from.getActivity(), item) :
                AccountActivity.getCallingIntent(from.getActivity(), item));

    }

    /**
     * One player activity serves phones and tablets and always opens in fullscreen mode; it takes
     * an Activity rather than a Fragment.
     */
    public static void launchVideoPlayer(Activity activity, DivaSettings divaSettings) {
        activity.startActivity(DivaActivity.getCallingIntent(activity, DivaActivity.LAUNCH_MODE_FULLSCREEN, divaSettings));
    }

    /**
     * Skips the launch when the fragment is detached, as launchLogin and launchHome do.
     */
    public static void launchHelp(Fragment from, Item item) {
        if (from.getActivity() != null) {
            from.startActivity(((BaseActivity) from.getActivity()).isTablet ?
                    HelpTabletActivity.getCallingIntent(from.getActivity(), item) :
                    HelpActivity.getCallingIntent(from.getActivity(), item));
        }
    }

    /**
     * Shows a dialog that holds the user until they go to the store page; returns without showing
     * anything when the fragment has no context.
     */
    public static void showBlockingDialog(Fragment from) {
        final Context context = from.getContext();
        if (context == null) {
            return;
        }

        String appName = context.getResources().getString(R.string.app_name);
        String message = context.getResources().getString(R.string.abbandoned_app_message);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        builder.setTitle(R.string.abbandoned_app_message_title);

        // With cancelling off, Back and taps outside the dialog do nothing, leaving the store
        // button as the only action.
        builder.setCancelable(false);

        builder.setMessage(message);

        // The button opens the store page, and AlertDialog dismisses itself after the click.
        builder.setPositiveButton(context.getString(R.string.abbandoned_app_message_cta), (DialogInterface dialog, int which) -> navigateToStore(from));

        builder.show();

    }
}
