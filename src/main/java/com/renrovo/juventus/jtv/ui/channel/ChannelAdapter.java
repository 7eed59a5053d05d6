/*
 * Shows a channel's flat item list in a RecyclerView. Items flagged isHeader render as section
 * titles; all other items render as clickable cards with an image, a title and a subtitle.
 * getItemViewType takes the type from each item's isHeader flag, onCreateViewHolder inflates the
 * matching layout, and onBindViewHolder renders the row and then sets the superslim layout params
 * from the column count and the item's sectionFirstPosition. Tapping a card passes the item at the
 * holder's current adapter position to the listener.
 */
package com.renrovo.juventus.jtv.ui.channel;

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
import com.renrovo.juventus.jtv.utils.ImageUtils;
import com.tonicartos.superslim.a;

import java.util.ArrayList;
import java.util.List;

public class ChannelAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int VIEW_TYPE_HEADER = 0;
    private static final int VIEW_TYPE_CONTENT = 1;
    /**
     * Starts empty, so getItemCount is 0 before setData; setData replaces the reference rather
     * than copying the list.
     */
    private List<Item> mData;
    private ItemAdapterListner mListener;
    /**
     * The fragment supplies 3 on tablets and 1 otherwise; this value goes into every row's layout
     * params on each bind, header rows included.
     */
    private int mNumColumns;

    public ChannelAdapter(ItemAdapterListner listener, int numColumns) {
        mListener = listener;
        mData = new ArrayList<>();
        mNumColumns = numColumns;
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    @Override
    public int getItemViewType(int position) {
        return mData.get(position).isHeader ? VIEW_TYPE_HEADER : VIEW_TYPE_CONTENT;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        Item item = mData.get(i);
        // The holder class was chosen in onCreateViewHolder from the same item's isHeader flag, so
        // any holder that is not a ViewHolder is a HeaderViewHolder.
        if (holder instanceof ViewHolder) {
            ViewHolder viewHolder = (ViewHolder) holder;
            viewHolder.render(item);
        } else {
            HeaderViewHolder headerViewHolder = (HeaderViewHolder) holder;
            headerViewHolder.render(item);
        }
        // The params are rebuilt on every bind, so a recycled view always carries the values of
        // the item now bound, including the sectionFirstPosition that
        // ChannelPresenter.createSections computed.
        final a.a_2 lp = a.a_2.a(holder.itemView.getLayoutParams());
        lp.c(mNumColumns);
        lp.b(a.g);
        lp.a(item.sectionFirstPosition);
        holder.itemView.setLayoutParams(lp);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // i is the value returned by getItemViewType; anything other than VIEW_TYPE_HEADER gets
        // the card layout.
        if (i == VIEW_TYPE_HEADER) {
            return new HeaderViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.view_video_list_header_item, viewGroup, false));
        } else {
            return new ViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.view_channel_item, viewGroup, false));
        }
    }

    public void setData(List<Item> data) {
        mData = data;
        // No diff is computed, so every visible row is rebound. The adapter keeps the caller's
        // list itself, so later changes to that list by the caller appear on the next notify.
        notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.image_iv) ImageView imageIv;
        @BindView(R.id.title_tv) TextView titleTv;
        @BindView(R.id.subtitle_tv) TextView subTitle;

        public ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }

        @OnClick(R.id.selector) void onItemCLick() {
            int position = getAdapterPosition();
            // The position is NO_POSITION while the holder is being removed or after the data
            // changed before the next layout. Returning early avoids calling mData.get(-1).
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            // mData is read at click time, so the item delivered is the one at the holder's
            // current position, not necessarily the item it was first rendered with.
            mListener.onItemClick(mData.get(position));
        }

        public void render(Item item) {
            titleTv.setText(item.title);
            ImageUtils.loadImage(imageIv, item.images);
            subTitle.setText(item.subtitle);
        }
    }

    public class HeaderViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.text) TextView textTv;

        public HeaderViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }

        public void render(Item item) {
            textTv.setText(item.title);

            // setLetterSpacing exists only from API 21, so older devices keep the default spacing.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // use this setter to set letter spacing
                textTv.setLetterSpacing(-0.035f);
            }
        }
    }
}
