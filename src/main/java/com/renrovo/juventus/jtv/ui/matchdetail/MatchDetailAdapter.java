/*
 * Feeds the match detail list: position 0 always renders as the top content block, and each later
 * Item becomes a section header, an empty placeholder cell or a grid cell, depending on its
 * isHeader and isFake flags. getItemViewType picks the type, onCreateViewHolder inflates the
 * matching layout and holder, and onBindViewHolder dispatches by holder class to each render
 * method. Clicks on play, overlay or a grid cell look up the Item at the holder's current adapter
 * position in mData and pass it to the ItemAdapterListner, while the close button goes to the
 * MatchDetailAdapterListner. setData replaces the list and redraws every row.
 */
package com.renrovo.juventus.jtv.ui.matchdetail;

import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Optional;

import com.renrovo.juventus.jtv.R;
import com.renrovo.juventus.jtv.data.models.Item;
import com.renrovo.juventus.jtv.ui.common.ItemAdapterListner;
import com.renrovo.juventus.jtv.utils.DateUtils;
import com.renrovo.juventus.jtv.utils.ImageUtils;
import com.renrovo.juventus.jtv.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class MatchDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The fragment's span lookup also reads these values to decide which rows take the full grid
     * width.
     */
    public static final int VIEW_TYPE_TOP_CONTENT = 0;
    public static final int VIEW_TYPE_SECTION_HEADER = 1;
    public static final int VIEW_TYPE_CONTENT = 2;
    public static final int VIEW_TYPE_CONTENT_FAKE = 3;

    public interface MatchDetailAdapterListner {
        void onCloseClick();
    }

    /**
     * Receives the Item behind any play, overlay or grid cell click.
     */
    private ItemAdapterListner mListener;
    private MatchDetailAdapterListner mMatchDetailAdapterListner;

    /**
     * Starts as an empty list, so getItemCount is 0 before setData; after setData it is the very
     * list the caller passed in.
     */
    private List<Item> mData;

    public MatchDetailAdapter(ItemAdapterListner listener, MatchDetailAdapterListner matchDetailAdapterListner) {
        mListener = listener;
        mMatchDetailAdapterListner = matchDetailAdapterListner;
        mData = new ArrayList<>();
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is top content whatever the first Item's flags are, and isHeader is checked
        // before isFake, so an Item with both flags set is a header; for example [match, header,
        // clip, fake] gives types 0, 1, 2, 3.
        return position == 0 ? VIEW_TYPE_TOP_CONTENT :
                (mData.get(position).isHeader ? VIEW_TYPE_SECTION_HEADER :
                        (mData.get(position).isFake ? VIEW_TYPE_CONTENT_FAKE : VIEW_TYPE_CONTENT));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Item item = mData.get(position);

        // Dispatch goes by holder class, not by view type, and any holder not matched above is
        // cast to TopContentViewHolder; grid cells also get their position, which sets their
        // padding.
        if (holder instanceof ViewHolder) {
            ((ViewHolder) holder).render(item, position);
        } else if (holder instanceof SectionHeaderViewHolder) {
            ((SectionHeaderViewHolder) holder).render(item);
        } else if (holder instanceof ViewHolderFake) {
            ((ViewHolderFake) holder).render(position);
        } else {
            ((TopContentViewHolder) holder).render(item);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;

        if (viewType == VIEW_TYPE_TOP_CONTENT) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_match_detail_topcontent_item, parent, false);
            return new TopContentViewHolder(view);
        }

        if (viewType == VIEW_TYPE_SECTION_HEADER) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_match_detail_section_header, parent, false);
            return new SectionHeaderViewHolder(view);
        }

        if (viewType == VIEW_TYPE_CONTENT_FAKE) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_match_detail_list_item_fake, parent, false);
            return new ViewHolderFake(view);
        }

        view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_match_detail_list_item, parent, false);

        return new ViewHolder(view);
    }

    /**
     * Replaces the whole list without diffing, so every row is rebound; data must not be null,
     * because getItemCount calls size on it.
     */
    public void setData(List<Item> data) {
        mData = data;

        notifyDataSetChanged();
    }

    public class TopContentViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.title_tv)
        TextView titleTv;
        @BindView(R.id.subtitle_tv)
        TextView subtitleTv;
        @BindView(R.id.date_tv)
        TextView dateTv;

        public TopContentViewHolder(View itemView) {
            super(itemView);

            ButterKnife.bind(this, itemView);
        }

        public void render(Item item) {
            titleTv.setText(item.title);
            subtitleTv.setText(item.subtitle);
            dateTv.setText(DateUtils.convertDate(item.dateTime));
        }

        @OnClick(R.id.play_btn)
        void onItemCLick() {
            // getAdapterPosition returns NO_POSITION while the row's position is not known to the
            // adapter, and mData.get(-1) would throw, so such a click is ignored.
            if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
            mListener.onItemClick(mData.get(getAdapterPosition()));
        }

        @Optional
        @OnClick(R.id.close_btn)
        void onCloseClick(View v) {
            mMatchDetailAdapterListner.onCloseClick();
        }

        /**
         * Tapping the overlay passes the top Item to the listener, exactly like the play button.
         */
        @OnClick(R.id.overlay)
        void onOverlayCLick() {
            if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
            mListener.onItemClick(mData.get(getAdapterPosition()));
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.cell_container)
        RelativeLayout mCellContainer;
        @BindView(R.id.tag_tv)
        TextView tagTv;
        @BindView(R.id.image_iv)
        ImageView imageIv;
        @BindView(R.id.title_tv)
        TextView titleTv;
        @BindView(R.id.date_tv)
        TextView dateTv;
        @BindView(R.id.video_iv)
        ImageView videoIv;

        public ViewHolder(View itemView) {
            super(itemView);

            ButterKnife.bind(this, itemView);
        }

        /**
         * Both visibility branches set a value, so a recycled holder never keeps the tag or video
         * icon shown for an earlier Item; the tag shows stateLabel only when Utils.isFreeVideo
         * accepts the tags.
         */
        public void render(Item item, int position) {
            titleTv.setText(item.title);
            ImageUtils.loadImage(imageIv, item.images);
            dateTv.setText(DateUtils.convertDate(item.dateTime));
            if (Utils.isFreeVideo(item.tags)) {
                tagTv.setVisibility(View.VISIBLE);
                tagTv.setText(item.stateLabel);
            } else {
                tagTv.setVisibility(View.GONE);
            }
            if (Utils.isVideo(item.tags)) {
                videoIv.setVisibility(View.VISIBLE);
            } else {
                videoIv.setVisibility(View.GONE);
            }

            Resources r = mCellContainer.getResources();
            int gridSpace = r.getDimensionPixelSize(R.dimen.match_detail_grid_space);

            int leftPadding = 0;
            int rightPadding = 0;
            int bottomPadding = 0;
            int topPadding = 0;

            // Positions 0 and 1 get no padding. Later cells get half a gap on top, and even
            // positions get a full left and half right gap, while odd positions get the reverse,
            // so two neighbours show gridSpace at both outer edges and half plus half between
            // them. With gridSpace 16, position 2 gets left 16, top 8, right 8, and position 3
            // gets left 8, top 8, right 16. The parity matches the columns only when position 2
            // starts the left column.
            if (position > 1) {
                topPadding = gridSpace / 2;

                if (position % 2 == 0) {
                    leftPadding = gridSpace;
                    rightPadding = gridSpace / 2;
                } else {
                    leftPadding = gridSpace / 2;
                    rightPadding = gridSpace;
                }
            }

            mCellContainer.setPadding(leftPadding, topPadding, rightPadding, bottomPadding);
        }

        @OnClick(R.id.selector)
        void onItemCLick() {
            if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
            mListener.onItemClick(mData.get(getAdapterPosition()));
        }
    }

    public class SectionHeaderViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.text)
        TextView textTv;

        public SectionHeaderViewHolder(View itemView) {
            super(itemView);

            ButterKnife.bind(this, itemView);
        }

        public void render(Item item) {
            textTv.setText(item.title);
        }
    }

    /**
     * Placeholder cell for isFake Items: no views are bound and render does nothing, so it just
     * fills one grid column.
     */
    public class ViewHolderFake extends RecyclerView.ViewHolder {

        public ViewHolderFake(View itemView) {
            super(itemView);

            ButterKnife.bind(this, itemView);
        }

        public void render(int position) {

        }
    }
}
