/*
 * Hosts a fullscreen Diva player fragment and acts as its listener, sending player events to the
 * log, Firebase and Facebook analytics, and closing itself on exit or on an entitlement error.
 * Callers build the launch Intent with getCallingIntent, which stores a launch mode and a
 * serializable DivaSettings. onCreate reads both back, may lock the screen to landscape, and adds
 * the player through DivaNavigator. firebaseAnalytics is set on every creation, but facebookLogger
 * is set only on a fresh start, so after a recreation the Facebook forwarding in onAnalyticEvent
 * is skipped.
 */
package com.renrovo.juventus.jtv.ui.player;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.renrovo.divaandroidlib.API.DivaListener;
import com.renrovo.divaandroidlib.models.AnalyticsPayload;
import com.renrovo.divaandroidlib.models.CustomActionPayload;
import com.renrovo.divaandroidlib.models.VideoDataModel;
import com.renrovo.divaandroidlib.services.providers.FirebaseEvent;
import com.renrovo.divaandroidlib.ui.DivaFragment;
import com.renrovo.divaandroidlib.ui.EmbedMode;
import com.renrovo.juventus.jtv.R;
import com.renrovo.juventus.jtv.analytics.FacebookManager;
import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.analytics.FirebaseAnalytics;

import org.apache.commons.lang3.StringUtils;

public class DivaActivity extends FragmentActivity implements DivaListener
{
    private static String EXTRA_SETTINGS = "EXTRA_SETTINGS";
    private static String EXTRA_LAUNCH_MODE = "EXTRA_LAUNCH_MODE";

    /**
     * The two fullscreen modes make onCreate add the player; LAUNCH_MODE_EMBEDDED leaves
     * mainContainer empty.
     */
    public static final int LAUNCH_MODE_FULLSCREEN = 0;
    public static final int LAUNCH_MODE_LANDSCAPE_LOCKED_FULLSCREEN = 1;
    public static final int LAUNCH_MODE_EMBEDDED = 2;

    FirebaseAnalytics firebaseAnalytics = null;
    private AppEventsLogger facebookLogger = null;

    /**
     * onCreate treats a missing launch mode as LAUNCH_MODE_FULLSCREEN, and getFullscreenDiva reads
     * the settings back with getSerializableExtra.
     */
    public static Intent getCallingIntent(Context context, int launchMode, DivaSettings divaSettings)
    {
        Intent intent = new Intent(context, DivaActivity.class);
        intent.putExtra(EXTRA_LAUNCH_MODE, launchMode);
        intent.putExtra(EXTRA_SETTINGS, divaSettings);
        return intent;
    }

    /**
     * settings is used without a null check, so the settings extra must be present whenever a
     * fullscreen mode is launched; the URL passed on is the one rewritten by
     * DivaSettings.getSettingsUrl.
     */
    private Fragment getFullscreenDiva()
    {
        DivaSettings settings = (DivaSettings)getIntent().getSerializableExtra(EXTRA_SETTINGS);
        return DivaFragment.newInstance(this, EmbedMode.FULLSCREEN,settings.getSettingsUrl(), settings.getVideoId(),
                settings.getUser(), settings.getSharedKey(), getResources().getString(R.string.diva_error_settings),
                getResources().getString(R.string.diva_error_network), settings.getCsParams(), null, this);
    }

    private void lockToLandscape()
    {
        // Sensor landscape allows either landscape direction but never portrait; onCreate calls it
        // before the player fragment is added.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
    }

    @Override
    public void onAnalyticEvent(AnalyticsPayload payload)
    {
        Log.i("DIVA", "analytics event: " + payload.category);
        // Every payload's category is logged, but only payloads with a non-empty event type go on
        // to Facebook, and only when facebookLogger was created on a fresh start.
        if(StringUtils.isEmpty(payload.event.type))
            return;

        if(facebookLogger != null)
            FacebookManager.logDivaEvent(facebookLogger, payload.event.type, payload.event.eventArguments);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_diva);

        firebaseAnalytics = FirebaseAnalytics.getInstance(getBaseContext());

        Log.v(DivaActivity.class.getSimpleName(), "Launching diva version: 4.8.1");

        // On recreation the fragment manager restores the player fragment itself, so returning
        // here keeps a second copy from being added; it also leaves facebookLogger null.
        if(savedInstanceState != null)
            return;

        facebookLogger = AppEventsLogger.newLogger(this);

        // The fullscreen launch modes open the player; the landscape-locked one locks the orientation first
        int launchMode = getIntent().getIntExtra(EXTRA_LAUNCH_MODE, LAUNCH_MODE_FULLSCREEN);
        if(launchMode == LAUNCH_MODE_LANDSCAPE_LOCKED_FULLSCREEN)
            lockToLandscape();
        // LAUNCH_MODE_EMBEDDED and any unknown value add nothing here.
        if(launchMode == LAUNCH_MODE_FULLSCREEN || launchMode == LAUNCH_MODE_LANDSCAPE_LOCKED_FULLSCREEN)
        {
            DivaNavigator.navigate(getSupportFragmentManager(), R.id.mainContainer, getFullscreenDiva());
        }
    }

    @Override
    protected void onDestroy()
    {
        // An exception from super.onDestroy is printed and then swallowed, so teardown carries on
        // instead of propagating it.
        try
        {
            super.onDestroy();
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }

    }

    @Override
    public void onEntitlementError(int i, String s, VideoDataModel videoDataModel)
    {
        // Shows the entitlement message s as a short toast and then closes the player; the int
        // code and the video model are not used.
        Log.e("DIVA", "entitlement: " + s);
        Toast.makeText(this, s, Toast.LENGTH_SHORT).show();
        finish();
    }

    @Override
    public void onExit()
    {
        Log.i("DIVA", "close");
        finish();
    }

    @Override
    public void onFirebaseEvent(FirebaseEvent event)
    {
        Log.i("DIVA", "onFirebaseEvent: " + event.toString());
        // firebaseAnalytics is assigned at the start of every onCreate, so this guard only covers
        // events that arrive before that point.
        if(null == firebaseAnalytics) return;
        firebaseAnalytics.logEvent(event.getType(), event.getPayload());
    }

    @Override
    public void onCustomActionResponse(CustomActionPayload customActionPayload)
    {
        Log.i("DIVA", "Custom action button has been pressed");
        // The response is only shown to the user in a toast; nothing else is done with it.
        Toast.makeText(this, "Custom action: " + customActionPayload.getResponse().toString(), Toast.LENGTH_SHORT).show();
    }
}
