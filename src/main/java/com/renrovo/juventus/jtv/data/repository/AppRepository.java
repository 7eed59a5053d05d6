package com.renrovo.juventus.jtv.data.repository;

import com.renrovo.juventus.jtv.data.RetrofitApi;
import com.renrovo.juventus.jtv.data.models.ApiResponse;
import com.renrovo.juventus.jtv.data.models.Item;
import com.renrovo.juventus.jtv.data.repository.base.BaseRepository;
import com.renrovo.juventus.jtv.data.system.PreferencesHelper;

import io.reactivex.subjects.BehaviorSubject;
import io.reactivex.Observable;

import app.card.contract.SchedulerProvider;

import java.util.List;

public class AppRepository extends BaseRepository {

    public static final String TAG = "AppRepository";
    private final PreferencesHelper mPreferencesHelper;
    private final BehaviorSubject<List<Item>> mMenuItemListSubject = BehaviorSubject.create();
    private final RetrofitApi mRetrofitApi;
    /**
     * Holds the first menu response. Once it is set, getMenu makes no request for this instance,
     * whatever baseUrl is passed.
     */
    private ApiResponse mCachedMenuResponse;
    /**
     * Zero means not loaded yet, so a stored height of 0 makes getViewHeight read preferences
     * again on every call.
     */
    private int mViewHeight;

    /**
     * Constructor of AppRepository
     */
    public AppRepository(RetrofitApi retrofitApi,
                         PreferencesHelper preferencesHelper,
                         SchedulerProvider schedulerProvider) {
        super(schedulerProvider);
        mRetrofitApi = retrofitApi;
        mPreferencesHelper = preferencesHelper;
    }

    /**
     * Get the menu
     *
     * @param baseUrl Base url of the menu api
     * @return List of menu item
     */
    public Observable<List<Item>> getMenu(String baseUrl) {
        // Callers get items from a new ApiResponse built over the cache, not from the cached
        // object itself. A response with no sections makes get(0) throw.
        if (mCachedMenuResponse != null) return Observable.just(new ApiResponse(mCachedMenuResponse).sections.get(0).items);
        return mRetrofitApi.getMenu(baseUrl)
                .compose(handleRetrofitRequest())
                .flatMap(response -> {
                    mCachedMenuResponse = response;
                    return Observable.just(new ApiResponse(mCachedMenuResponse).sections.get(0).items);
                });
    }

    /**
     * Return the saved height of the view, loading it from preferences if not set yet
     *
     * @return The height of the view
     */
    public Observable<Integer> getViewHeight() {
        if (mViewHeight == 0) mViewHeight = mPreferencesHelper.getViewHeight();
        return Observable.just(mViewHeight);
    }

    /**
     * Save the view height
     *
     * @param viewHeight Height of the view
     */
    public void setViewHeight(int viewHeight) {
        mViewHeight = viewHeight;
        mPreferencesHelper.setViewHeight(viewHeight);
    }

}
