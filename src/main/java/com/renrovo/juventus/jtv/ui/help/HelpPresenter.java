/*
 * Loads the help list and turns row taps into actions. loadData starts a chain that reads the
 * config, fetches the startup menu, finds the help menu item and downloads the help response.
 * mHelpRequest holds that chain while it is pending, and mHelp_cached keeps the result so a
 * configuration change can redraw the list without fetching again. itemClick reads the first
 * section of the cached response and opens either a mail composer or a URL, depending on the first
 * link's rel.
 */
package com.renrovo.juventus.jtv.ui.help;

import com.renrovo.juventus.jtv.data.models.ApiResponse;
import com.renrovo.juventus.jtv.data.models.Item;
import com.renrovo.juventus.jtv.data.repository.AppRepository;
import com.renrovo.juventus.jtv.data.repository.ConfigRepository;
import com.renrovo.juventus.jtv.data.repository.HelpRepository;
import com.renrovo.juventus.jtv.data.repository.UserRepository;
import com.renrovo.juventus.jtv.ui.base.presenters.BasePresenter;
import com.renrovo.juventus.jtv.utils.Utils;

import io.reactivex.observers.DisposableObserver;
import io.reactivex.Observable;

import app.card.contract.SchedulerProvider;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class HelpPresenter extends BasePresenter<HelpMvpView>
{
    private static final String TAG = "HelpPresenter";

    private final AppRepository mAppRepository;
    private final ConfigRepository mConfigRepository;
    private final UserRepository mUserRepository;
    private final HelpRepository  mHelpRepository;

    /**
     * Null until the first response arrives; once it is set, loadData does nothing.
     */
    private ApiResponse         mHelp_cached;
    /**
     * The help menu item, kept so its title can be shown.
     */
    private Item mItem_cached;
    /**
     * Set only while a request is pending; the observer clears it on completion or error.
     */
    private Observable<ApiResponse>  mHelpRequest;



    public HelpPresenter(SchedulerProvider schedulerProvider,
                         AppRepository appRepository,
                         ConfigRepository configRepository,
                         UserRepository userRepository,
                         HelpRepository helpRepository)
    {
        super(schedulerProvider);

        this.mAppRepository = appRepository;
        this.mConfigRepository = configRepository;
        this.mUserRepository = userRepository;
        this.mHelpRepository = helpRepository;
    }



//    HOOK

    @Override
    protected void restoreDataOnConfigurationChange()
    {
        // Redraws from the cache only and starts no request.
        if (mHelp_cached != null)
        {
            getMvpView().showList(mHelp_cached);
        }
    }

    @Override
    protected void subscribeRequestsOnResume()
    {
        // A chain still held here has neither completed nor failed, so a fresh observer is
        // subscribed to it.
        if (mHelpRequest != null)
        {
            addSubscription(mHelpRequest.subscribeWith(getHelpSubscriber()));
        }
    }



//    PUBLIC METHODS

    public void itemClick(int position)
    {
        // position indexes the first section's item list, which is the same list the fragment
        // shows.
        final Item item = mHelp_cached.sections.get(0).items.get(position);
        // Only the first link is checked. Its rel chooses the action, and any other rel does
        // nothing.
        if (item.links != null && item.links.size() > 0) {
            if (item.links.get(0).rel.equalsIgnoreCase("d3:actions:email")) {
                // The mail opens once the login arrives. The login name is sent as the user id, or
                // an empty string when there is no login or the name is empty.
                mUserRepository.getLogin().subscribe(loginContent -> {
                    String jTvUserId = "";

                    if(loginContent != null && !StringUtils.isEmpty(loginContent.name)) {
                        jTvUserId =  loginContent.name;
                    }
                    String mailAddress = item.links.get(0).href;

                    // "mailto:" is 7 characters long, so substring(7) leaves only the address.
                    if(mailAddress.startsWith("mailto:")) {
                        mailAddress = mailAddress.substring(7);
                    }

                    getMvpView().openMailComposer(mailAddress, jTvUserId);
                });
            }
            else if (item.links.get(0).rel.equalsIgnoreCase("d3:actions:webview")) {
                getMvpView().navigateToUrl(item.links.get(0).href);
            }
        }
    }

    public void loadData()
    {
        // A cached response means the list is already shown, or will be redrawn by
        // restoreDataOnConfigurationChange.
        if (mHelp_cached == null)
        {
            startHelpRequest();
        }
    }



//    PRIVATE METHODS

    private void startHelpRequest()
    {
        // Prevents a second chain from starting while one is still pending.
        if (mHelpRequest == null)
        {
            mHelpRequest = mConfigRepository.getConfig()
                    .flatMap(config -> {
                        // The emitted config itself is ignored; this step only makes the "startup"
                        // endpoint lookup happen after getConfig emits.
                        String startupUrl = mConfigRepository.getUrlForEndPointByType("startup");
                        return Observable.just(startupUrl);
                    })
                    .flatMap(startupUrl -> mAppRepository.getMenu(startupUrl))
                    .flatMap( (List<Item> menuList) -> {
                        // holding on the reference of the menu item
                        mItem_cached = Utils.getItemByRel(menuList, "d3:actions:help:list");
                        // The help URL is the href of the first link on the menu item whose rel is
                        // "d3:actions:help:list".
                        String helpUrl = mItem_cached.links.get(0).href;
                        return Observable.just(helpUrl);
                    })
                    .flatMap(helpUrl -> mHelpRepository.getHelp(helpUrl))
                    .compose(handleBackgroundRequest())
            ;

            // The subscription is registered with the base presenter through addSubscription.
            addSubscription(mHelpRequest.subscribeWith(getHelpSubscriber()));
        }
    }

    private DisposableObserver<ApiResponse> getHelpSubscriber()
    {
        return new DisposableObserver<ApiResponse>()
        {
            @Override
            public void onError(Throwable e)
            {
                // Clearing the request while the cache is still null lets a later loadData start a
                // new one.
                mHelpRequest = null;
                getMvpView().showError(e);
            }

            @Override
            public void onComplete()
            {
                // The request is finished, so a later resume does not subscribe to it again.
                mHelpRequest = null;
            }

            @Override
            public void onNext(ApiResponse response)
            {
                // save the fetched items
                mHelp_cached = response;

                // Each emitted response replaces the cache and redraws the list. The title follows
                // only when the help menu item was found.
                getMvpView().showList(mHelp_cached);

                if(mItem_cached != null) {
                    getMvpView().showTitle(mItem_cached.title);
                }
            }

        };
    }
}
