/*
 * Application-wide contract for the injection graph: inject methods for the App and the base
 * activity, plus accessors for the application context, the App, a scheduler provider, the data
 * repositories and the presenter manager. DaggerApplicationComponent implements it, and
 * DaggerActivityComponent is built from an instance of it.
 */
package com.renrovo.juventus.jtv.injection.components;

import android.content.Context;

import com.renrovo.juventus.jtv.App;
import com.renrovo.juventus.jtv.data.repository.AllMatchesRepository;
import com.renrovo.juventus.jtv.data.repository.AppRepository;
import com.renrovo.juventus.jtv.data.repository.ChannelRepository;
import com.renrovo.juventus.jtv.data.repository.ConfigRepository;
import com.renrovo.juventus.jtv.data.repository.HelpRepository;
import com.renrovo.juventus.jtv.data.repository.HomeRepository;
import com.renrovo.juventus.jtv.data.repository.MatchDetailRepository;
import com.renrovo.juventus.jtv.data.repository.UserRepository;
import com.renrovo.juventus.jtv.data.repository.VideoListRepository;
import com.renrovo.juventus.jtv.injection.ApplicationContext;
import com.renrovo.juventus.jtv.ui.base.activities.BaseActivity;
import com.renrovo.juventus.jtv.ui.base.presenters.PresenterManager;

import app.card.contract.SchedulerProvider;

public interface ApplicationComponent {

    void inject(App application);

    void inject(BaseActivity baseActivity);

    /**
     * The implementation asks ApplicationModule afresh on every call rather than caching the
     * Context.
     */
    @ApplicationContext
    Context context();

    App application();

    SchedulerProvider provideSchedulerProvider();

    AppRepository appRepository();

    ConfigRepository configRepository();

    UserRepository userRepository();

    VideoListRepository videoListRepository();

    HomeRepository homeRepository();

    ChannelRepository channelRepository();

    MatchDetailRepository matchDetailRepository();

    AllMatchesRepository allMatchesRepository();

    /**
     * Unlike the other repository accessors, the implementation builds a new HelpRepository on
     * every call instead of returning one cached instance.
     */
    HelpRepository helpRepository();

    PresenterManager presenterManager();

}
