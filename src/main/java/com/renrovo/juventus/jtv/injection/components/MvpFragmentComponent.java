/*
 * Declares one inject overload per screen fragment, covering the account, all-matches and match
 * page, channel, environment selector, geo lock, help, home, login, match detail, menu, renew,
 * settings, splash, subscribe, video description, video list and welcome screens. It carries
 * PerActivity, the same annotation as ActivityComponent.
 */
package com.renrovo.juventus.jtv.injection.components;

import com.renrovo.juventus.jtv.injection.PerActivity;
import com.renrovo.juventus.jtv.ui.allmatches.AllMatchesFragment;
import com.renrovo.juventus.jtv.ui.allmatches.matchpage.MatchPageFragment;
import com.renrovo.juventus.jtv.ui.channel.ChannelFragment;
import com.renrovo.juventus.jtv.ui.environmentselector.EnvironmentSelectorFragment;
import com.renrovo.juventus.jtv.ui.geolock.GeoLockFragment;
import com.renrovo.juventus.jtv.ui.help.HelpFragment;
import com.renrovo.juventus.jtv.ui.home.HomeFragment;
import com.renrovo.juventus.jtv.ui.login.LoginFragment;
import com.renrovo.juventus.jtv.ui.matchdetail.MatchDetailFragment;
import com.renrovo.juventus.jtv.ui.menu.MenuFragment;
import com.renrovo.juventus.jtv.ui.renew.RenewFragment;
import com.renrovo.juventus.jtv.ui.settings.SettingsFragment;
import com.renrovo.juventus.jtv.ui.splash.SplashFragment;
import com.renrovo.juventus.jtv.ui.subscribe.SubscribeFragment;
import com.renrovo.juventus.jtv.ui.useraccount.AccountFragment;
import com.renrovo.juventus.jtv.ui.videodescription.VideoDescriptionFragment;
import com.renrovo.juventus.jtv.ui.videolist.VideoListFragment;
import com.renrovo.juventus.jtv.ui.welcome.WelcomeFragment;

/**
 * Java picks the overload from the argument's static type, so callers must pass a reference typed
 * as the concrete fragment class; a variable typed as a shared base class matches none of these
 * overloads and will not compile.
 */
@PerActivity
public interface MvpFragmentComponent {
    /* Fragments */
    void inject(AccountFragment accountFragment);
    void inject(AllMatchesFragment allMatchesFragment);
    void inject(ChannelFragment channelFragment);
    void inject(EnvironmentSelectorFragment environmentSelectorFragment);
    void inject(GeoLockFragment geoLockFragment);
    void inject(HelpFragment helpFragment);
    void inject(HomeFragment homeFragment);
    void inject(LoginFragment loginFragment);
    void inject(MatchDetailFragment matchDetailFragment);
    void inject(MatchPageFragment matchPageFragment);
    void inject(MenuFragment menuFragment);
    void inject(RenewFragment renewFragment);
    void inject(SettingsFragment settingsFragment);
    void inject(SplashFragment splashFragment);
    void inject(SubscribeFragment subscribeFragment);
    void inject(VideoDescriptionFragment videoDescriptionFragment);
    void inject(VideoListFragment videoListFragment);
    /**
     * A new screen needs its own overload here; without one, injecting that fragment has no
     * matching method.
     */
    void inject(WelcomeFragment welcomeFragment);
}
