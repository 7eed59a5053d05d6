/*
 * Shows a sectioned list of matches in a RecyclerView laid out by the superslim LayoutManager,
 * where each section is a header row followed by match cells. setData swaps in a flat item list
 * whose isHeader and sectionFirstPosition fields the caller has already filled. getItemViewType
 * picks the row kind from isHeader, onCreateViewHolder inflates and sizes the row, and
 * onBindViewHolder renders it and sets its section layout params. Tapping a cell reports its item
 * to the listener.
 */
package com.renrovo.juventus.jtv.ui.allmatches.matchpage;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.renrovo.juventus.jtv.R;
import com.renrovo.juventus.jtv.data.models.Item;
import com.renrovo.juventus.jtv.ott.common.utils.OttImclUiUtility;
import com.renrovo.juventus.jtv.ui.common.ItemAdapterListner;
import com.renrovo.juventus.jtv.utils.DateUtils;
import com.renrovo.juventus.jtv.utils.ImageUtils;
import com.renrovo.juventus.jtv.utils.Utils;
import com.tonicartos.superslim.LayoutManager;
import com.tonicartos.superslim.a;

import java.util.ArrayList;
import java.util.List;

public class MatchAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    public static final int VIEW_TYPE_HEADER = 0;
    public static final int VIEW_TYPE_MATCH_LIST = 1;

    private List<Item> mData;
    private ItemAdapterListner mListener;
    private int mNumColumns;
    private int mScreenWidth = 0;

    public MatchAdapter(Context context, ItemAdapterListner listener, int numColumns) {
        mListener = listener;
        mData = new ArrayList<>();
        mNumColumns = numColumns;
        mScreenWidth = OttImclUiUtility.getScreenWidth(context);
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Headers are detected only by this flag, so a header Item must have isHeader set to true.
        // Every other item gets VIEW_TYPE_MATCH_LIST, whatever its category type.
        if (mData.get(position).isHeader) {
            return VIEW_TYPE_HEADER;
        }
        else if (mData.get(position).category != null
                && "d3:layout:match:list:cell".equals(mData.get(position).category.type)) {
            return VIEW_TYPE_MATCH_LIST;
        }
        return VIEW_TYPE_MATCH_LIST;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        Item item = mData.get(position);

        if (holder instanceof ViewHolderTypeMatchList) {
            ((ViewHolderTypeMatchList)holder).render(item);
        }
        else {
            ((HeaderViewHolder)holder).render(item);
        }

        // The view's current params are passed in and the result is set back on every bind, so a
        // recycled view carries the section start of its new item rather than the old one.
        a.a_2 layoutParams = a.a_2.a(holder.itemView.getLayoutParams());
        layoutParams.c(mNumColumns);
        layoutParams.b(a.g);

        //set the first position of section each view
        layoutParams.a(item.sectionFirstPosition);

        holder.itemView.setLayoutParams(layoutParams);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        if (viewType == VIEW_TYPE_HEADER) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_video_list_header_item, parent, false);
            return new HeaderViewHolder(view);
        }

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_match_list_item, parent, false);

        //image height is 0.67 of the column width
        double widthView = (double)(mScreenWidth / mNumColumns);
        // The division is done on integers before the cast, so the fraction is dropped. With a
        // 1080 px screen and 3 columns the width is 360, and 360 × 0.67 = 241.2 truncates to an
        // image height of 241.
        int imageHeight = (int)(widthView * 0.67d);
        RelativeLayout image_container = (RelativeLayout)view.findViewById(R.id.image_container);
        RelativeLayout cell_container = (RelativeLayout)view.findViewById(R.id.cell_container);

        LayoutManager.c_2 layoutParams = (LayoutManager.c_2)cell_container.getLayoutParams();
        layoutParams.height = imageHeight + view.getContext().getResources().getDimensionPixelSize(R.dimen.all_match_text_container_height);
        cell_container.setLayoutParams(layoutParams);
        // The image container must sit in a LinearLayout, and the cell container's params must be
        // LayoutManager.c_2, or these casts throw ClassCastException.
        LinearLayout.LayoutParams imageLayoutParams =(LinearLayout.LayoutParams)image_container.getLayoutParams();
        imageLayoutParams.height =  imageHeight;
        image_container.setLayoutParams(imageLayoutParams);

        return new ViewHolderTypeMatchList(view);
    }

    /**
     * The caller's list becomes the adapter's backing data as-is, without a copy, and every row is
     * redrawn.
     */
    public void setData(List<Item> data) {
        mData = data;
        notifyDataSetChanged();
    }

    public class ViewHolderTypeMatchList extends RecyclerView.ViewHolder {

        @BindView(R.id.date_tv)
        TextView dateTv;

        @BindView(R.id.title_tv)
        TextView titleTv;

        @BindView(R.id.tag_tv)
        TextView tagTv;

        @BindView(R.id.image_iv)
        ImageView imageIv;

        @BindView(R.id.video_iv)
        ImageView videoIv;

        public ViewHolderTypeMatchList(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        public void render(Item data) {

            titleTv.setText(data.title);
            ImageUtils.loadImage(imageIv, data.images);
            dateTv.setText(DateUtils.convertDate(data.dateTime));

            // The tag label shows only for free videos. Otherwise it is set to GONE so it takes no
            // space in the row.
            if (Utils.isFreeVideo(data.tags)) {
                tagTv.setVisibility(View.VISIBLE);
                tagTv.setText(data.stateLabel);
            }
            else {
                tagTv.setVisibility(View.GONE);
            }

            // Visibility is set in both branches because recycled holders keep the previous item's
            // visibility.
            if(Utils.isVideo(data.tags)){
                videoIv.setVisibility(View.VISIBLE);
            }
            else{
                videoIv.setVisibility(View.GONE);
            }

        }

        @OnClick(R.id.selector)
        void onItemCLick() {
            int position = getAdapterPosition();
            // NO_POSITION occurs while the holder is being removed or after a data change that has
            // not been laid out yet. The tap is dropped rather than indexing mData with -1.
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            mListener.onItemClick(mData.get(position));
        }
    }

    public class HeaderViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.text)
        TextView textTv;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        public void render(Item data) {
            textTv.setText(data.title);

            // setLetterSpacing exists only from API 21, so older devices keep the layout's default
            // spacing.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                textTv.setLetterSpacing(-0.035f);
            }
        }
    }

}
