/*
 * RecyclerView adapter for a sectioned video list in which headers and videos share one flat list
 * of Item. Each item's isHeader flag picks the row type and so the holder class. Binding renders
 * the item, then rewrites the row's layout params with the column count, a section layout and the
 * item's sectionFirstPosition. Taps on a video row report the item at the holder's current
 * position to the ItemAdapterListner, and setData swaps the whole list and redraws every row.
 */
package com.renrovo.juventus.jtv.ui.videolist;

import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.renrovo.juventus.jtv.R;
import com.renrovo.juventus.jtv.data.models.Item;
import com.renrovo.juventus.jtv.ui.common.ItemAdapterListner;
import com.renrovo.juventus.jtv.utils.DateUtils;
import com.renrovo.juventus.jtv.utils.ImageUtils;
import com.renrovo.juventus.jtv.utils.Utils;
import com.tonicartos.superslim.a;

import java.util.ArrayList;
import java.util.List;

public class VideoListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    //region Final Fields
    private static final int VIEW_TYPE_HEADER = 0;
    private static final int VIEW_TYPE_CONTENT = 1;
    //endregion

    //region Fields
    private List<Item> mData;
    private ItemAdapterListner mListener;
    /**
     * Columns per section row, set by the creator; the fragment passes 3 on tablets and 2
     * otherwise.
     */
    private int mNumColumns;
    //endregion

    //region Constructor
    public VideoListAdapter(ItemAdapterListner listener, int numColumns) {
        this.mListener = listener;
        mData = new ArrayList<>();
        mNumColumns = numColumns;
    }
    //endregion

    //region RecyclerView.Adapter Methods
    @Override
    public int getItemCount() {
        return mData.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Headers and content rows can sit anywhere in the list and only the flag decides; for
        // example, an item with isHeader true at position 0 gives VIEW_TYPE_HEADER.
        if (mData.get(position).isHeader){
            return VIEW_TYPE_HEADER;
        }
        else {
            return VIEW_TYPE_CONTENT;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Item item = mData.get(position);

        // onCreateViewHolder builds only these two holder types, so any holder that is not a
        // ViewHolder is a HeaderViewHolder.
        if (holder instanceof ViewHolder) {
            ViewHolder itemHolder = (ViewHolder) holder;
            itemHolder.render(item);
        }
        else {
            HeaderViewHolder headerHolder = (HeaderViewHolder) holder;
            headerHolder.render(item);
        }

        // section layout params: column count, section layout and first position of the section
        a.a_2 layoutParams = a.a_2.a(holder.itemView.getLayoutParams());
        layoutParams.c(mNumColumns);
        layoutParams.b(a.g);
        layoutParams.a(item.sectionFirstPosition);

        // The new params object replaces the row's own, so the settings above take effect for this
        // row.
        holder.itemView.setLayoutParams(layoutParams);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;

        if (viewType == VIEW_TYPE_HEADER){
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_video_list_header_item, parent, false);
            holder = new HeaderViewHolder(view);
        }
        else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_video_list_item, parent, false);
            holder = new ViewHolder(view);
        }

        return holder;
    }
    //endregion

    //region Public Methods
    public void setData(List<Item> data) {
        // The given list is kept by reference, not copied, so later changes to it show in the
        // adapter; notifyDataSetChanged rebinds all rows because no finer change is known.
        mData = data;
        notifyDataSetChanged();
    }
    //endregion

    //region ViewHolder
    public class ViewHolder extends RecyclerView.ViewHolder {

        //region Binding Fields
        @BindView(R.id.title_tv) TextView titleTv;
        @BindView(R.id.date_tv) TextView dateTv;
        @BindView(R.id.image_iv) ImageView imageIv;
        @BindView(R.id.video_iv) ImageView videoIv;
        @BindView(R.id.tag_tv) TextView tagTv;
        //endregion

        //region Constructor
        public ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
        //endregion

        //region Helpers
        public void render(Item item) {
            titleTv.setText(item.title);
            ImageUtils.loadImage(imageIv, item.images);
            dateTv.setText(DateUtils.convertDate(item.dateTime));
            // The tag label shows stateLabel only for items that Utils.isFreeVideo accepts;
            // otherwise the view is removed from layout with GONE.
            if (Utils.isFreeVideo(item.tags)) {
                tagTv.setVisibility(View.VISIBLE);
                tagTv.setText(item.stateLabel);
            } else {
                tagTv.setVisibility(View.GONE);
            }
            // Both branches set visibility, because a recycled holder may still carry the state of
            // a previous item.
            if (Utils.isVideo(item.tags)) {
                videoIv.setVisibility(View.VISIBLE);
            } else {
                videoIv.setVisibility(View.GONE);
            }
        }
        //endregion

        //region OnClick Methods
        @OnClick(R.id.selector)
        void onItemCLick() {
            int position = getAdapterPosition();
            // NO_POSITION means the holder is no longer tied to an adapter row, for example during
            // removal or a pending data change, so the click is dropped.
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            mListener.onItemClick(mData.get(position));
        }
        //endregion
    }
    //endregion

    //region HeaderViewHolder
    public class HeaderViewHolder extends RecyclerView.ViewHolder {

        //region Binding Fields
        @BindView(R.id.text) TextView textTv;
        //endregion

        //region Constructor
        public HeaderViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
        //endregion

        //region Helpers
        public void render(Item item) {
            textTv.setText(item.title);

            // setLetterSpacing exists only from API 21, so older devices keep the default spacing.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                textTv.setLetterSpacing(-0.02f);
            }
        }
        //endregion
    }
    //endregion
}
