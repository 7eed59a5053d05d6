/*
 * Loads one match's detail through MatchDetailRepository from the first link of the Item given to
 * init, flattens the response's sections into one list of rows and hands it to the view.
 * createSections builds the rows. The top editorial section contributes only its first item,
 * placed at index 0. Other sections get a synthetic header row before each run of items sharing a
 * category id. mSectionedList_cached doubles as the loaded flag, so loadMatchDetail and resume
 * only start a request while it is null, and mMatchDetailRequest stops a second request while one
 * is pending. init must run before either entry point, because the request reads mItem.
 */
package com.renrovo.juventus.jtv.ui.matchdetail;

import com.renrovo.juventus.jtv.data.models.ApiResponse;
import com.renrovo.juventus.jtv.data.models.Category;
import com.renrovo.juventus.jtv.data.models.Item;
import com.renrovo.juventus.jtv.data.models.Section;
import com.renrovo.juventus.jtv.data.repository.AppRepository;
import com.renrovo.juventus.jtv.data.repository.ConfigRepository;
import com.renrovo.juventus.jtv.data.repository.MatchDetailRepository;
import com.renrovo.juventus.jtv.data.repository.UserRepository;
import com.renrovo.juventus.jtv.ui.base.item.BaseItemPresenter;

import io.reactivex.Observable;
import io.reactivex.observers.DisposableObserver;

import app.card.contract.SchedulerProvider;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class MatchDetailPresenter extends BaseItemPresenter<MatchDetailMvpView> {
    private static final String TAG = "MatchDetailPresenter";
    private final AppRepository mAppRepository;
    private final MatchDetailRepository mMatchDetailRepository;
    /**
     * Set by init; the href of its first link is the address passed to getMatchDetail.
     */
    private Item mItem;
    private ApiResponse mMatchDetail_cached;
    /**
     * Null until the first response has been processed; once set, loadMatchDetail and
     * subscribeRequestsOnResume stop starting requests.
     */
    private List<Item> mSectionedList_cached;
    /**
     * First row of the built list, handed to the view with the list; null when the list is empty.
     */
    private Item mTopContentItem;
    /**
     * Non-null while a request is pending; onComplete and onError clear it so a later call can
     * start a new one.
     */
    private Observable<ApiResponse> mMatchDetailRequest;

    public MatchDetailPresenter(SchedulerProvider schedulerProvider, ConfigRepository configRepository,
                                AppRepository appRepository,
                                UserRepository userRepository,
                                MatchDetailRepository matchDetailRepository) {
        super(schedulerProvider, configRepository, userRepository);
        mAppRepository = appRepository;
        mMatchDetailRepository = matchDetailRepository;
    }

    /**
     * Rebuilds mSectionedList_cached from mMatchDetail_cached in section order. Example: a section
     * with items of categories A, A, B starting on an empty list yields header A at 0, items at 1
     * and 2, header B at 3 and its item at 4. The A rows carry sectionFirstPosition 0 and the B
     * rows carry 3.
     */
    private void createSections() {
        mSectionedList_cached = new ArrayList<>();

        for (Section s : mMatchDetail_cached.sections) {
            // A top editorial section inserts its first item at index 0, ahead of rows already
            // added, so it heads the list whatever its order among the sections; its remaining
            // items are not added.
            if (s.type.equals("d3:sections:top_editorial")) {
                if (s.items != null && !s.items.isEmpty())
                    mSectionedList_cached.add(0, s.items.get(0));
            } else if (s.items != null) {
                int sectionStart = mSectionedList_cached.size();
                int sectionIdx = 0;
                // Category id of the previous item; only consecutive equal ids share a header, so
                // categories A, B, A produce three headers.
                String oldCatId = null;
                for (int i = 0; i < s.items.size(); i++) {
                    Item item = s.items.get(i);
                    Category cat = item.category;
                    // An item without a category id makes the section flat: what the section added
                    // so far is taken back, every item of the section is appended with no headers,
                    // and scanning of this section stops.
                    if (cat == null || StringUtils.isEmpty(cat.id)) {
                        // Non c'è una categoria: aggiungo tutti gli item della sezione ed esco dal for
                        mSectionedList_cached.subList(sectionStart, mSectionedList_cached.size()).clear();
                        // Example: starting at size 4, an item of category A adds a header at 4
                        // and the item at 5. A following item with no category clears indexes 4
                        // and 5 and then appends every item of the section. The first item keeps
                        // the isHeader and sectionFirstPosition values it was already given.
                        mSectionedList_cached.addAll(s.items);
                        break;
                    }

                    boolean makeThisHeader;
                    if (item.category.id.equals(oldCatId)) {
                        makeThisHeader = false;
                    } else {
                        makeThisHeader = true;
                        // Index the header is about to take; the header and every item under it
                        // store it as sectionFirstPosition.
                        sectionIdx = mSectionedList_cached.size();
                        oldCatId = item.category.id;
                    }

                    if (makeThisHeader) {

                        // Creo l'header
                        Item headerItem = new Item();
                        headerItem.isHeader = true;
                        headerItem.sectionFirstPosition = sectionIdx;
                        // The header row shows the category description and has no other content
                        // from the response.
                        headerItem.title = item.category.description;
                        mSectionedList_cached.add(headerItem);

                        // Aggiungo questo Item
                        item.isHeader = false;
                        item.sectionFirstPosition = sectionIdx;
                        mSectionedList_cached.add(item);

                    } else {
                        // Aggiungo questo Item
                        item.isHeader = false;
                        item.sectionFirstPosition = sectionIdx;
                        mSectionedList_cached.add(item);
                    }
                }
            }
        }
    }

    /**
     * Each emitted response replaces the cached response and rebuilds the rows, so a second
     * emission overwrites the first list instead of appending to it.
     */
    private DisposableObserver<ApiResponse> getMatchDetailSubscriber() {
        return new DisposableObserver<ApiResponse>() {
            @Override
            public void onError(Throwable error) {
                mMatchDetailRequest = null;
                getMvpView().showError(error);
            }

            @Override
            public void onComplete() {
                mMatchDetailRequest = null;
            }

            @Override
            public void onNext(ApiResponse match) {
                // Cache
                mMatchDetail_cached = match;
                createSections();

                List<Item> listToShow = new ArrayList<>();
                // Copied so the placeholder tile added below reaches only the view and never
                // enters the cached list.
                listToShow.addAll(mSectionedList_cached);

                // Controllo il numero, deve essere pari, altrimenti si aggiunge un item fittizio
                if (mSectionedList_cached != null && mSectionedList_cached.size() > 0 && (mSectionedList_cached.size() % 2) != 0) {
                    Item fakeTile = new Item();
                    fakeTile.isFake = true;
                    listToShow.add(fakeTile);
                }

                // Aggiorno il puntatore al top
                mTopContentItem = null;
                if (mSectionedList_cached != null && mSectionedList_cached.size() > 0) {
                    mTopContentItem = mSectionedList_cached.get(0);
                }

                // Mostro la lista
                getMvpView().showList(listToShow, mTopContentItem);
            }
        };
    }

    /**
     * Needs init first: mItem must be set and have at least one link, otherwise the link lookup
     * throws. The subscription is registered through addSubscription, and mMatchDetailRequest
     * blocks a second start until the first request ends.
     */
    private void startMatchDetailRequest() {
        if (mMatchDetailRequest == null) {
            mMatchDetailRequest = mMatchDetailRepository.getMatchDetail(
                    mItem.links.get(0).href)
                    .compose(handleBackgroundRequest());
            addSubscription(mMatchDetailRequest.subscribeWith(getMatchDetailSubscriber()));
        }
    }

    public void init(Item item) {
        mItem = item;
    }

    public void loadMatchDetail() {
        if (mSectionedList_cached == null) {
            // Richiesta partite, chiamo il server SOLO se non ho già i dati cachati
            startMatchDetailRequest();
        }
    }

    @Override
    protected void restoreDataOnConfigurationChange() {
        // Shows the cached rows, which do not include the placeholder tile that onNext appends for
        // an odd count.
        if (mSectionedList_cached != null) {
            getMvpView().showList(mSectionedList_cached, mTopContentItem);
        }
    }

    @Override
    protected void subscribeRequestsOnResume() {
        // Same guard as loadMatchDetail, so resuming after a successful load does not fetch again.
        if (mSectionedList_cached == null) {
            // Richiesta partite, chiamo il server SOLO se non ho già i dati cachati
            startMatchDetailRequest();
        }
    }
}
