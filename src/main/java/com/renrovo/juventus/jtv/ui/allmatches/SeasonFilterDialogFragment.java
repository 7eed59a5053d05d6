/*
 * Shows the season list in a dialog and reports a pick through an optional listener. newInstance
 * stores the items and the selected index in the arguments, onCreate reads them back, and
 * onViewCreated hands them to a SeasonFilterAdapter whose click callback forwards the position and
 * then dismisses the dialog. Window setup depends on the isTablet flag of the hosting
 * BaseActivity: tablets get a wrap-content window pinned to the top right, and phones get a
 * full-screen window with a custom animation.
 */
package com.renrovo.juventus.jtv.ui.allmatches;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Optional;

import com.renrovo.juventus.jtv.R;
import com.renrovo.juventus.jtv.data.models.Item;
import com.renrovo.juventus.jtv.ui.base.activities.BaseActivity;
import com.renrovo.juventus.jtv.ui.base.fragments.BaseDialogFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Dialog listing the seasons to choose from.
 */
public class SeasonFilterDialogFragment extends BaseDialogFragment {

    @BindView(R.id.season_rv)
    RecyclerView mSeasonRv;

    /**
     * Read back from the arguments in onCreate, so it survives the fragment being recreated;
     * mListener is a plain field and must be set again through setListener.
     */
    private List<Item> mData;
    private int mPosition;
    private SeasonListener mListener;

    public interface SeasonListener {
        void onSeasonClick(int position);
    }

    public SeasonFilterDialogFragment() {
        // Required empty public constructor
    }

    /**
     * The list is stored with putSerializable, which is why an ArrayList is required here;
     * position is the index to highlight.
     */
    public static SeasonFilterDialogFragment newInstance(ArrayList<Item> items, int position) {

        SeasonFilterDialogFragment fragment = new SeasonFilterDialogFragment();
        Bundle args = new Bundle();
        args.putSerializable("items", items);
        args.putInt("position", position);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        boolean isTablet = ((BaseActivity) getActivity()).isTablet;
        if (!isTablet) {
            // Phones only; the animation style is set on the dialog window once the dialog exists.
            getDialog().getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        mData = (List<Item>) getArguments().getSerializable("items");
        mPosition = getArguments().getInt("position");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View v = inflater.inflate(R.layout.fragment_season_filter, container, false);
        mUnbinder = ButterKnife.bind(this, v);

        // Put the dialog in the top right corner on tablet
        boolean isTablet = ((BaseActivity) getActivity()).isTablet;
        if (isTablet) {
            getDialog().getWindow().setGravity(Gravity.TOP | Gravity.RIGHT);
        }
        return v;
    }

    @Optional
    @OnClick(R.id.close_btn)
    void onSeasoncloseClick() {
        dismiss();
    }

    @Override
    public void onStart() {
        super.onStart();
        final Dialog dialog = getDialog();
        if (dialog != null) {

            boolean isTablet = ((BaseActivity) getActivity()).isTablet;
            if (isTablet) {
                // Sizing is done here because the dialog window exists by onStart; tablets wrap
                // the content, and phones fill the screen.
                getDialog().getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
            } else {
                dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
            }

            // Transparent window background
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        SeasonFilterAdapter adapter = new SeasonFilterAdapter(new SeasonFilterAdapter.SeasonListener() {
            @Override
            public void onSeasonClick(int position) {

                // With no listener set, the pick is dropped, but the dialog still closes.
                if (mListener != null) {
                    mListener.onSeasonClick(position);
                }

                dismiss();
            }
        });

        mSeasonRv.setAdapter(adapter);
        mSeasonRv.setHasFixedSize(true);

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
        mSeasonRv.setLayoutManager(mLayoutManager);

        // Passing mPosition highlights the season that was selected when the dialog was opened.
        adapter.setData(mData, mPosition);
    }

    public void setListener(SeasonListener listener) {
        mListener = listener;
    }
}
