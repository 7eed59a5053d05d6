package app.card.contract;

import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * The app's schedulers: the UI one is the Android main thread, the io one the pool that
 * requests are subscribed on.
 */
public class AppSchedulerProvider implements SchedulerProvider {

    @Override
    public Scheduler getUiScheduler() {
        return AndroidSchedulers.mainThread();
    }

    @Override
    public Scheduler getIoScheduler() {
        return Schedulers.io();
    }
}
