package com.renrovo.juventus.jtv.injection.modules;

import android.content.Context;

import com.renrovo.juventus.jtv.App;
import com.renrovo.juventus.jtv.injection.ApplicationContext;

import app.card.contract.SchedulerProvider;
import app.card.contract.AppSchedulerProvider;

/**
 * Module which provides all required dependencies about the application
 */
public class ApplicationModule {
    private final App mApplication;

    public ApplicationModule(App application) {
        mApplication = application;
    }

    App provideApplication() {
        return mApplication;
    }

    @ApplicationContext
    Context provideContext() {
        return mApplication;
    }

    /**
     * Creates a new AppSchedulerProvider on every call; nothing in this module keeps or
     * reuses the instance.
     */
    SchedulerProvider provideSchedulerProvider() {
        return new AppSchedulerProvider();
    }
}
