package com.renrovo.juventus.jtv.ui.base.presenters;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Keeps presenters across a configuration change: savePresenter stores the presenter under an id
 * written into the saved state, restorePresenter hands it back once.
 */
public class PresenterManager {

    private static final String KEY_PRESENTER_ID = "presenter_id";

    private final AtomicLong mNextId = new AtomicLong();
    private final Map<Long, BasePresenter> mPresenters = new HashMap<>();

    public PresenterManager() {
    }

    public synchronized void savePresenter(BasePresenter presenter, Bundle outState) {
        long id = mNextId.incrementAndGet();
        mPresenters.put(id, presenter);
        outState.putLong(KEY_PRESENTER_ID, id);
    }

    /**
     * @return the presenter saved in this state, or null when there is none
     */
    public synchronized BasePresenter restorePresenter(Bundle savedInstanceState) {
        if (savedInstanceState == null || !savedInstanceState.containsKey(KEY_PRESENTER_ID)) {
            return null;
        }
        return mPresenters.remove(savedInstanceState.getLong(KEY_PRESENTER_ID));
    }
}
