/*
 * Presenter for the geo-lock screen. It holds a ConfigRepository, but both its restore and resume
 * hooks are empty, so it neither loads nor shows any data.
 */
package com.renrovo.juventus.jtv.ui.geolock;

import com.renrovo.juventus.jtv.data.repository.ConfigRepository;
import com.renrovo.juventus.jtv.ui.base.presenters.BasePresenter;

import app.card.contract.SchedulerProvider;

public class GeoLockPresenter extends BasePresenter<GeoLockMvpView>
{

//    PROPERTIES

    private static final String TAG = "GeoLockPresenter";

    private final ConfigRepository mConfigRepository;

//    LIFECYCLE

    public GeoLockPresenter(SchedulerProvider schedulerProvider,
                            ConfigRepository configRepository
                            )
                            
    {
        super(schedulerProvider);

        this.mConfigRepository = configRepository;
       
    }



//    HOOK

    @Override
    protected void restoreDataOnConfigurationChange()
    {

    }


    /**
     * Nothing is cached or pending here, so resuming starts no request.
     */
    @Override
    protected void subscribeRequestsOnResume()
    {

    }

}
