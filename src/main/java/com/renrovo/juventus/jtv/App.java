package com.renrovo.juventus.jtv;

import android.app.Application;
import android.content.Context;

import com.facebook.FacebookSdk;
import com.renrovo.juventus.jtv.injection.components.ApplicationComponent;
import com.renrovo.juventus.jtv.injection.components.DaggerApplicationComponent;
import com.renrovo.juventus.jtv.injection.modules.ApplicationModule;

/**
 * The application: builds the application graph that activities and fragments inject from.
 */
public class App extends Application {

    private static App sInstance;

    private ApplicationComponent mApplicationComponent;

    public static App getInstance() {
        return sInstance;
    }

    public static App get(Context context) {
        return (App) context.getApplicationContext();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
        // The app-events loggers need the Facebook SDK started; its app id is the manifest's
        // com.facebook.sdk.ApplicationId.
        FacebookSdk.sdkInitialize(this);
        mApplicationComponent = DaggerApplicationComponent.builder()
                .applicationModule(new ApplicationModule(this))
                .build();
        mApplicationComponent.inject(this);
    }

    public ApplicationComponent getComponent() {
        return mApplicationComponent;
    }
}
