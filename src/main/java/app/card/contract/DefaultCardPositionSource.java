package app.card.contract;

import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * The app's schedulers: the first is the Android main thread (UI), the second the io pool that
 * requests are subscribed on.
 */
public class DefaultCardPositionSource implements CardPositionSource {

    @Override
    public Scheduler getFirstIngredient() {
        return AndroidSchedulers.mainThread();
    }

    @Override
    public Scheduler getSecondIngredient() {
        return Schedulers.io();
    }
}
