/*
 * Feeds the home list. It holds a list of Item objects and picks one of four row layouts for each
 * item from its category type. It then inflates a matching holder, whose render fills the row's
 * views. Row clicks go back through the ItemAdapterListner given at construction. The listener
 * receives the clicked item, or that item's secondRowItem for the second slot of a type-4 row.
 * setData swaps in a new list and redraws every row. isTablet decides whether type-4 rows fill
 * their second slot.
 */
package com.renrovo.juventus.jtv.ui.home;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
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

import org.apache.commons.lang3.StringUtils;

public class HomeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Starts empty, so getItemCount returns 0 until setData is called. Click handlers read it at
     * click time, so a click resolves against the current list.
     */
    private List<Item> mData;
    private ItemAdapterListner mListener;
    /**
     * Fixed at construction; only ViewHolderType4.render reads it.
     */
    private boolean isTablet;

    /**
     * These values are also the viewType numbers passed to onCreateViewHolder, so each must stay
     * distinct and match a case there.
     */
    public static final int VIEW_TYPE_1 = 0;
    public static final int VIEW_TYPE_2 = 1;
    public static final int VIEW_TYPE_3 = 2;
    public static final int VIEW_TYPE_4 = 3;

    public HomeAdapter(ItemAdapterListner listener, boolean isTablet) {
        this.mListener = listener;
        this.mData = new ArrayList<>();
        this.isTablet = isTablet;
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    /**
     * Compares the item's category.type with four layout keys in order. Any other non-null key
     * falls back to VIEW_TYPE_1, so every row still gets a layout.
     */
    @Override
    public int getItemViewType(int position) {
        if (mData.get(position).category.type.equals("d3:layout:home:list:cell:type1")) {
            return VIEW_TYPE_1;
        } else if (mData.get(position).category.type.equals("d3:layout:home:list:cell:type2")) {
            return VIEW_TYPE_2;
        } else if (mData.get(position).category.type.equals("d3:layout:home:list:cell:type3")) {
            return VIEW_TYPE_3;
        } else if (mData.get(position).category.type.equals("d3:layout:home:list:cell:type4")) {
            return VIEW_TYPE_4;
        } else {
            return VIEW_TYPE_1;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final Item item = mData.get(position);
        // The holder's class, not the view type, selects the render call, so each holder renders
        // with its own fields.
        if (holder instanceof ViewHolderType1) {
            ((ViewHolderType1) holder).render(item);
        } else if (holder instanceof ViewHolderType2) {
            ((ViewHolderType2) holder).render(item);
        } else if (holder instanceof ViewHolderType3) {
            ((ViewHolderType3) holder).render(item);
        } else if (holder instanceof ViewHolderType4) {
            ((ViewHolderType4) holder).render(item);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        // Left null only for a viewType outside the four constants, which getItemViewType never
        // returns.
        RecyclerView.ViewHolder holder = null;
        View view;

        switch (viewType) {
            case VIEW_TYPE_1:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_home_type_1_item, parent, false);
                holder = new ViewHolderType1(view);
                break;
            case VIEW_TYPE_2:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_home_type_2_item, parent, false);
                holder = new ViewHolderType2(view);
                break;
            case VIEW_TYPE_3:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_home_type_3_item, parent, false);
                holder = new ViewHolderType3(view);
                break;
            case VIEW_TYPE_4:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_home_type_4_item, parent, false);
                holder = new ViewHolderType4(view);
                break;
        }

        return holder;
    }

    /**
     * Keeps the caller's list itself, not a copy. notifyDataSetChanged then rebinds every visible
     * row, since no finer change is reported.
     */
    public void setData(List<Item> data) {
        this.mData = data;
        notifyDataSetChanged();
    }

    /**
     * Row holder for VIEW_TYPE_1; ButterKnife.bind fills the annotated fields and the selector
     * click handler when the holder is built.
     */
    public class ViewHolderType1 extends RecyclerView.ViewHolder {
        @BindView(R.id.date_tv) TextView dateTv;
        @BindView(R.id.title_tv) TextView titleTv;
        @BindView(R.id.tag_tv) TextView tagTv;
        @BindView(R.id.image_iv) ImageView imageIv;
        @BindView(R.id.video_iv) ImageView videoIv;

        public ViewHolderType1(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }

        @OnClick(R.id.selector)
        void onItemCLick() {
            // NO_POSITION means the row is not tied to an adapter position, for example just after
            // it was removed. Indexing mData with it would throw.
            if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
            mListener.onItemClick(HomeAdapter.this.mData.get(getAdapterPosition()));
        }

        public void render(Item item) {
            titleTv.setText(item.title);
            ImageUtils.loadImage(imageIv, item.images);
            String date = DateUtils.convertDate(item.dateTime);

            // With date D and subtitle S, the text reads "D - S". With only S, it reads "S". The
            // separator is added only when both are non-empty.
            if (!StringUtils.isEmpty(date) && !StringUtils.isEmpty(item.subtitle)) {
                date += " - ";
            }

            if (!StringUtils.isEmpty(item.subtitle)) {
                date += item.subtitle;
            }

            dateTv.setText(date);

            // Both branches set visibility because holders are reused for other items. Without the
            // GONE branch, a tag from an earlier item would stay shown.
            if (Utils.isFreeVideo(item.tags)) {
                tagTv.setVisibility(View.VISIBLE);
                // The tag text comes from the item's stateLabel, not a fixed string.
                tagTv.setText(item.stateLabel);
            } else {
                tagTv.setVisibility(View.GONE);
            }

            if (Utils.isVideo(item.tags)) {
                videoIv.setVisibility(View.VISIBLE);
            } else {
                videoIv.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Same views, click handling and rendering as ViewHolderType1; only the inflated layout
     * differs.
     */
    public class ViewHolderType2 extends RecyclerView.ViewHolder {
        @BindView(R.id.date_tv) TextView dateTv;
        @BindView(R.id.title_tv) TextView titleTv;
        @BindView(R.id.tag_tv) TextView tagTv;
        @BindView(R.id.image_iv) ImageView imageIv;
        @BindView(R.id.video_iv) ImageView videoIv;

        public ViewHolderType2(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }

        @OnClick(R.id.selector)
        void onItemCLick() {
            if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
            mListener.onItemClick(HomeAdapter.this.mData.get(getAdapterPosition()));
        }

        public void render(Item item) {
            titleTv.setText(item.title);
            ImageUtils.loadImage(imageIv, item.images);
            String date = DateUtils.convertDate(item.dateTime);

            if (!StringUtils.isEmpty(date) && !StringUtils.isEmpty(item.subtitle)) {
                date += " - ";
            }

            if (!StringUtils.isEmpty(item.subtitle)) {
                date += item.subtitle;
            }

            dateTv.setText(date);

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
        }
    }

    public class ViewHolderType3 extends RecyclerView.ViewHolder {
        @BindView(R.id.date_tv) TextView dateTv;
        @BindView(R.id.title_tv) TextView titleTv;
        @BindView(R.id.available_tv) TextView availableTv;
        @BindView(R.id.image_iv) ImageView imageIv;

        public ViewHolderType3(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }

        @OnClick(R.id.selector)
        void onItemCLick() {
            if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
            mListener.onItemClick(HomeAdapter.this.mData.get(getAdapterPosition()));
        }

        public void render(Item item) {
            titleTv.setText(item.title);
            ImageUtils.loadImage(imageIv, item.images);
            // Here dateTv shows the subtitle as is, not a formatted date, and availableTv shows
            // the description.
            String date = item.subtitle;
            dateTv.setText(date);

            availableTv.setText(item.description);
        }
    }

    /**
     * Holds two slots in one row. The second-slot fields belong to container_2, which the binding
     * treats as optional.
     */
    public class ViewHolderType4 extends RecyclerView.ViewHolder {
        @BindView(R.id.title_tv_1) TextView titleTv;
        @BindView(R.id.subtitle_tv_1) TextView subtitleTv;
        @BindView(R.id.image_iv_1) ImageView imageIv;

        @BindView(R.id.container_2) View container2;
        @BindView(R.id.title_tv_2) TextView titleTv2;
        @BindView(R.id.subtitle_tv_2) TextView subtitleTv2;
        @BindView(R.id.image_iv_2) ImageView imageIv2;

        public ViewHolderType4(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }

        @OnClick(R.id.selector_1)
        void onItemCLick() {
            if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
            mListener.onItemClick(HomeAdapter.this.mData.get(getAdapterPosition()));
        }

        @Optional
        @OnClick(R.id.selector_2)
        void onItem2CLick() {
            if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
            // Reports the row's secondRowItem rather than the row's own item, because the second
            // slot displays that item.
            mListener.onItemClick(HomeAdapter.this.mData.get(getAdapterPosition()).secondRowItem);
        }

        public void render(Item item) {
            titleTv.setText(item.title);
            ImageUtils.loadImage(imageIv, item.images);
            subtitleTv.setText(item.subtitle);

            // On non-tablets the second-slot views are not touched at all.
            if (isTablet) {
                if (item.secondRowItem != null) {
                    container2.setVisibility(View.VISIBLE);
                    titleTv2.setText(item.secondRowItem.title);
                    ImageUtils.loadImage(imageIv2, item.secondRowItem.images);
                    subtitleTv2.setText(item.secondRowItem.subtitle);
                } else {
                    // Hiding the container when there is no second item keeps a reused row from
                    // showing the previous item's second slot.
                    container2.setVisibility(View.GONE);
                }
            }
        }
    }
}
