/*
 * Base for the repositories, holding the scheduler provider and building the transformer they
 * apply to Retrofit calls. That transformer converts Result wrappers through the inherited
 * resultToResponseWithHttpErrorHandling, moves subscription to the IO scheduler and routes errors
 * through handleError.
 */
package com.renrovo.juventus.jtv.data.repository.base;

import com.renrovo.juventus.jtv.data.OttImclDataManager;

import io.reactivex.functions.Function;
import io.reactivex.Observable;
import io.reactivex.ObservableTransformer;

import app.card.contract.SchedulerProvider;

import retrofit2.adapter.rxjava2.Result;

public class BaseRepository extends OttImclDataManager {

    private static final String TAG = "BaseRepository";

    private final SchedulerProvider mSchedulerProvider;

    public BaseRepository(SchedulerProvider schedulerProvider) {
        mSchedulerProvider = schedulerProvider;
    }

    /**
     * Passes every throwable on unchanged as an error Observable; a subclass can override it to
     * recover, since handleRetrofitRequest fetches it on each use.
     */
    protected <T> Function<Throwable, ? extends Observable<? extends T>> handleError() {
        return Observable::error;
    }

    protected <T> ObservableTransformer<Result<T>, T> handleRetrofitRequest() {
        // Subscription runs on the scheduler from mSchedulerProvider.getIoScheduler(); the error handler
        // is applied last so it also covers failures from the result conversion.
        return upstream -> upstream
                .compose(resultToResponseWithHttpErrorHandling())
                .subscribeOn(mSchedulerProvider.getIoScheduler())
                .onErrorResumeNext(handleError());
    }

}
