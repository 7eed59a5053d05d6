/*
 * Lets helper objects share an activity's lifecycle without subclassing it. Each forwarded
 * callback calls the framework's super method first, then the registered proxies in registration
 * order. A single optional loading fragment is shown and hidden by fragment transactions, and
 * every change is skipped once the fragment state is saved or the activity is finishing.
 */
package com.renrovo.juventus.jtv.ott.common.activities;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.renrovo.juventus.jtv.ott.common.interfaces.OttImclActivityProxyInterface;

import java.util.ArrayList;
import java.util.List;

/**
 * Base activity: forwards its lifecycle to the registered proxies (e.g. the drawer helper) and
 * shows or hides the loading fragment set up with setupLoadingFragment.
 */
public class OttImclBaseActivity extends AppCompatActivity {

    /**
     * Proxies are called in the order they were added.
     */
    private final List<OttImclActivityProxyInterface> mProxies = new ArrayList<>();
    private Fragment mLoadingFragment;

    /**
     * A proxy added after this class's onCreate has run never receives onCreate, so subclasses
     * register before calling super.onCreate. Adding the same proxy twice makes it receive every
     * callback twice.
     */
    public void addProxy(OttImclActivityProxyInterface proxy) {
        mProxies.add(proxy);
    }

    /**
     * Adds the loading fragment into the container, hidden until showLoading.
     */
    public void setupLoadingFragment(int containerId, Fragment fragment) {
        // Only the last fragment passed is remembered. The show and hide calls act on it, not on
        // earlier ones.
        mLoadingFragment = fragment;
        // Adding and hiding happen in one transaction, so the fragment never appears visible. The
        // commit runs asynchronously.
        getSupportFragmentManager().beginTransaction().add(containerId, fragment).hide(fragment).commit();
    }

    public void showLoading() {
        setLoadingVisible(true);
    }

    public void hideLoading() {
        setLoadingVisible(false);
    }

    /**
     * executePendingTransactions runs the queued hide at once instead of on the next main-loop
     * pass. It is skipped after the state is saved, when running transactions isn't allowed.
     */
    public void hideLoadingImmediately() {
        setLoadingVisible(false);
        if (!getSupportFragmentManager().isStateSaved()) {
            getSupportFragmentManager().executePendingTransactions();
        }
    }

    private void setLoadingVisible(boolean visible) {
        // Committing after the state is saved would throw IllegalStateException, so such calls are
        // dropped, and the loading keeps its previous visibility. A missing loading fragment or a
        // finishing activity also makes this a no-op.
        if (mLoadingFragment == null || isFinishing() || getSupportFragmentManager().isStateSaved()) {
            return;
        }
        if (visible) {
            getSupportFragmentManager().beginTransaction().show(mLoadingFragment).commit();
        } else {
            getSupportFragmentManager().beginTransaction().hide(mLoadingFragment).commit();
        }
    }

    /**
     * From here down, each callback runs the framework's super first and then the proxies, so
     * proxies see a fully set-up activity.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        for (OttImclActivityProxyInterface proxy : mProxies) proxy.onCreate(savedInstanceState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        for (OttImclActivityProxyInterface proxy : mProxies) proxy.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        for (OttImclActivityProxyInterface proxy : mProxies) proxy.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        for (OttImclActivityProxyInterface proxy : mProxies) proxy.onPause();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        for (OttImclActivityProxyInterface proxy : mProxies) proxy.onPostCreate(savedInstanceState);
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        for (OttImclActivityProxyInterface proxy : mProxies) proxy.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onStop() {
        super.onStop();
        for (OttImclActivityProxyInterface proxy : mProxies) proxy.onStop();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        for (OttImclActivityProxyInterface proxy : mProxies) proxy.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        for (OttImclActivityProxyInterface proxy : mProxies) proxy.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The first proxy that returns true consumes the item. Later proxies and the activity's
        // default handling don't run. If none returns true, the framework decides.
        for (OttImclActivityProxyInterface proxy : mProxies) {
            if (proxy.onOptionsItemSelected(item)) return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
