/*
 * Presenter for the video description screen. It keeps the item given by init and, on playClicked,
 * passes it to the base class's checkLaunchVideo. It loads nothing of its own, so both lifecycle
 * hooks are empty.
 */
package com.renrovo.juventus.jtv.ui.videodescription;

import com.renrovo.juventus.jtv.data.models.Item;
import com.renrovo.juventus.jtv.data.repository.ConfigRepository;
import com.renrovo.juventus.jtv.data.repository.UserRepository;
import com.renrovo.juventus.jtv.ui.base.item.BaseItemMvpView;
import com.renrovo.juventus.jtv.ui.base.item.BaseItemPresenter;

import app.card.contract.SchedulerProvider;

public class VideoDescriptionPresenter extends BaseItemPresenter<BaseItemMvpView> {
    //region Fields
    private Item mItem;
    //endregion

    //region Constructor
    public VideoDescriptionPresenter(SchedulerProvider schedulerProvider, ConfigRepository mConfigRepository, UserRepository mUserRepository) {
        super(schedulerProvider, mConfigRepository, mUserRepository);
    }
    //endregion

    //region Public Methods
    public void init(Item item) {
        mItem = item;
    }
    public void playClicked() {
        // Uses whatever init stored; if init was never called, the item passed here is null.
        checkLaunchVideo(mItem);
    }
    //endregion

    //region BaseItemPresenter Methods

    @Override
    protected void restoreDataOnConfigurationChange() {
    }

    @Override
    protected void subscribeRequestsOnResume() {
    }
    //endregion
}
