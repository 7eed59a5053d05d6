/*
 * Shows matches as tabbed pages, one tab per Item, where each page is a MatchPageFragment given
 * the href of that Item's first link. The presenter is injected and initialised with the Item from
 * the arguments in onCreate, and is asked to load once the view exists. The AllMatchesMvpView
 * callbacks set the toolbar title, the season label, the pager contents and the season picker. A
 * season picked in the dialog goes back to the presenter through changeSeason.
 */
package com.renrovo.juventus.jtv.ui.allmatches;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.renrovo.juventus.jtv.R;
import com.renrovo.juventus.jtv.data.models.Item;
import com.renrovo.juventus.jtv.ui.allmatches.matchpage.MatchPageFragment;
import com.renrovo.juventus.jtv.ui.base.activities.BaseToolbarActivity;
import com.renrovo.juventus.jtv.ui.base.item.BaseItemFragment;
import com.renrovo.juventus.jtv.widgets.CustomFontTabLayout;

import java.util.ArrayList;
import java.util.List;

public class AllMatchesFragment extends BaseItemFragment<AllMatchesPresenter> implements AllMatchesMvpView {

    // <editor-fold desc="Variables">
    private static final String TAG = AllMatchesFragment.class.getSimpleName();
    // </editor-fold>

    // <editor-fold desc="Injections">
    @BindView(R.id.pager_strip)
    CustomFontTabLayout mTabLayout;

    @BindView(R.id.pager)
    ViewPager mPager;

    // </editor-fold>

    // <editor-fold desc="Lifecycle">
    class MatchPagerAdapter  extends FragmentStatePagerAdapter {

        /**
         * Items shown as tabs, in tab order; getCount and both lookups index into it directly.
         */
        List<Item> data;


        public MatchPagerAdapter (FragmentManager fm, List<Item> data) {
            super(fm);
            this.data  = new ArrayList<>();
            this.data = data;
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public Fragment getItem(int position) {
            // The page id is the first link's href, e.g. links holding one entry with href "a"
            // gives id "a"; a null or empty links list throws, and the catch keeps the id as the
            // empty string.
            String id = "";
            try {
                id = data.get(position).links.get(0).href;
            } catch (Exception e) {
                // no link available: keep the empty id
            }
            return MatchPageFragment.newInstance(id);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Tab label for this position, read by setupWithViewPager.
            return data.get(position).title;
        }
    }

    /**
     * The Item goes into the arguments bundle so it survives fragment recreation; onCreate reads
     * it back under the same "item" key.
     */
    public static AllMatchesFragment newInstance(Item item) {
        AllMatchesFragment fragment = new AllMatchesFragment();
        Bundle arg = new Bundle();
        arg.putSerializable("item", item);
        fragment.setArguments(arg);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setHasOptionsMenu(true);

        // Injection must come before the presenter call below, since mPresenter is set by the
        // injector.
        getMvpFragmentComponent(savedInstanceState).inject(this);
        mPresenter.init((Item)getArguments().getSerializable("item"));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_all_matches, container, false);
        // Kept so the bindings can be cleared later.
        mUnbinder = ButterKnife.bind(this, v);
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Loading starts only here, once the pager and tab views are bound; an empty string is
        // passed as the argument.
        mPresenter.loadData("");
    }

    /**
     * Called by the host activity when its season control is tapped.
     */
    public void onSeasonClick() {
        mPresenter.onSeasonClick();
    }

    // </editor-fold>

    // <editor-fold desc="Methods">
    @Override
    public void showTitle(String title) {
        ((BaseToolbarActivity) getActivity()).setToolbarTitle(title);
    }

    // </editor-fold>

    // <editor-fold desc="MvpView">
    @Override
    public void loadSeason(final List<Item> items, int season) {
         // The dialog receives a new ArrayList copy of items along with the currently selected
         // season.
         SeasonFilterDialogFragment sf = SeasonFilterDialogFragment.newInstance(new ArrayList<Item>(items), season);
        sf.setListener(new SeasonFilterDialogFragment.SeasonListener() {
            @Override
            public void onSeasonClick(int year) {
                // The year chosen in the dialog is passed straight to the presenter.
                mPresenter.changeSeason(year);
            }
        });
        // Shown through the activity's fragment manager under the tag "SEASON".
        sf.show(getActivity().getSupportFragmentManager(), "SEASON");
    }

    @Override
    public void loadSeasonToolbar(String title) {
        ((BaseToolbarActivity) getActivity()).setSeason(title);
    }

    @Override
    public void loadPager(List<Item> itemMatchesSeason) {
        // Clears earlier state before the pager is rebuilt for the new season list.
        resetPreviousState();
        // A new adapter is built for every season load, using this fragment's child fragment manager.
        MatchPagerAdapter adapter  =  new MatchPagerAdapter(getChildFragmentManager(), itemMatchesSeason);
        mPager.setAdapter(adapter);
        // Builds the tabs from the adapter's page titles, so tab order follows itemMatchesSeason.
        mTabLayout.setupWithViewPager(mPager);
    }
    // </editor-fold>
}
