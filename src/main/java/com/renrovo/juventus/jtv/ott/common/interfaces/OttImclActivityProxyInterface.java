/*
 * The callbacks OttImclBaseActivity forwards to a registered helper, each called after the
 * activity's own super call. The helper must implement all of them, since the interface has no
 * default methods. Only onOptionsItemSelected returns a value, and that value decides whether
 * handling continues.
 */
package com.renrovo.juventus.jtv.ott.common.interfaces;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.MenuItem;

/**
 * A helper registered with OttImclBaseActivity.addProxy; the activity forwards its lifecycle
 * callbacks to it.
 */
public interface OttImclActivityProxyInterface {

    /**
     * savedInstanceState is null on a first creation and holds the saved state on re-creation.
     */
    void onCreate(Bundle savedInstanceState);

    void onStart();

    void onResume();

    void onPause();

    void onPostCreate(Bundle savedInstanceState);

    void onConfigurationChanged(Configuration newConfig);

    void onStop();

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    /**
     * Returning true stops the item from reaching later proxies and the activity's default
     * handling.
     */
    boolean onOptionsItemSelected(MenuItem item);
}
