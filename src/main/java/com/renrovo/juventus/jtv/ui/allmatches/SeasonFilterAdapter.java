/*
 * RecyclerView adapter that shows one row per season item, styles the selected index differently
 * and hides the divider below the last row. Each row click reports its adapter position to the
 * SeasonListener given at construction. setData replaces the list and the selection together and
 * redraws all rows.
 */
package com.renrovo.juventus.jtv.ui.allmatches;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.renrovo.juventus.jtv.R;
import com.renrovo.juventus.jtv.data.models.Item;

import java.util.List;

public class SeasonFilterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface SeasonListener {
        void onSeasonClick(int position);
    }

    private List<Item> mData;
    private SeasonListener mListener;
    /**
     * Index of the highlighted row; only setData changes it, so a click alone does not move the
     * highlight.
     */
    private int mItemSelected;

    public SeasonFilterAdapter(SeasonListener listener) {
        mListener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.view_season_filter_item, parent, false);
        return new ViewHolderItem(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // mData has to be set through setData before the list lays out, because both this method
        // and getItemCount read it directly.
        Item item = mData.get(position);
        ViewHolderItem viewHolderItem = (ViewHolderItem) holder;
        viewHolderItem.render(item, position);
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public void setData(List<Item> items, int itemSelected) {
        mData = items;
        mItemSelected = itemSelected;
        // Full refresh, because a change of selection can restyle any row.
        notifyDataSetChanged();
    }

    public class ViewHolderItem extends RecyclerView.ViewHolder {

        @BindView(R.id.text)
        TextView titleTv;

        @BindView(R.id.divider)
        View divider;

        public ViewHolderItem(View itemView) {
            super(itemView);

            ButterKnife.bind(this, itemView);

            // The position is read at click time, so it matches the row's current binding. A click
            // while a layout is pending (RecyclerView.NO_POSITION) is ignored.
            itemView.setOnClickListener(view -> {
                if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                mListener.onSeasonClick(getAdapterPosition());
            });
        }

        public void render(final Item item, int position) {
            titleTv.setText(item.title);

            // Both branches set the font and the color because a recycled holder keeps the styling
            // of the row it showed before.
            if (position == mItemSelected) {
                titleTv.setTypeface(ResourcesCompat.getFont(itemView.getContext(), R.font.roboto_condensed_bold));
                titleTv.setTextColor(ContextCompat.getColor(titleTv.getContext(), R.color.colorAccent));
            } else {
                titleTv.setTypeface(ResourcesCompat.getFont(itemView.getContext(), R.font.roboto_condensed_light));
                titleTv.setTextColor(ContextCompat.getColor(titleTv.getContext(), R.color.white));
            }

            // Example: with 3 seasons, position 2 hides its divider, and positions 0 and 1 show
            // theirs.
            if ((position + 1) == mData.size()) {
                divider.setVisibility(View.GONE);
            } else {
                divider.setVisibility(View.VISIBLE);
            }
        }
    }
}
