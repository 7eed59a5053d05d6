/*
 * Shows menu Items as a vertical list of text rows. Tapping a row's text reports its adapter
 * position to an OnItemActionListener. setData replaces the whole list and redraws every row.
 * render styles highlighted items with the bold font and accent colour and the others with the
 * regular font and white text. It shows a divider under items whose first link has the
 * settings-list rel.
 */
package com.renrovo.juventus.jtv.ui.menu;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.renrovo.juventus.jtv.R;
import com.renrovo.juventus.jtv.data.models.Item;

import java.util.ArrayList;
import java.util.List;

public class MenuAdapter extends RecyclerView.Adapter<MenuAdapter.ViewHolder> {
    private OnItemActionListener mListener;
    /**
     * Starts empty; setData stores the caller's list object itself, so later changes to that list
     * appear on the next bind.
     */
    private List<Item> mData;

    public MenuAdapter(OnItemActionListener onItemActionListener) {
        mListener = onItemActionListener;
        mData = new ArrayList<>();
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public void setData(List<Item> items) {
        mData = items;
        // Full redraw with no per-item change events; a null list would make getItemCount throw.
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.render(mData.get(position));
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.view_menu_item, parent, false));
    }

    public interface OnItemActionListener {
        /**
         * Receives the adapter position of the tapped row, which the fragment passes on to its
         * presenter.
         */
        void onItemClick(int position);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.text)
        TextView text;

        @BindView(R.id.divider)
        View divider;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        @OnClick(R.id.text)
        void onClick() {
            // getAdapterPosition can be RecyclerView.NO_POSITION while the row is being removed;
            // that click is ignored.
            if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
            mListener.onItemClick(getAdapterPosition());
        }

        /**
         * Requires item.links to hold at least one entry with a non-null rel. Both branches set
         * the typeface, colour and divider visibility explicitly because recycled holders keep the
         * previous row's state.
         */
        public void render(Item item) {
            text.setText(item.title);

            // Imposto font e colore del testo
            if (item.highlight) {
                text.setTypeface(ResourcesCompat.getFont(itemView.getContext(), R.font.juventus_fans_bold));
                text.setTextColor(ContextCompat.getColor(text.getContext(), R.color.colorAccent));
            } else {
                text.setTypeface(ResourcesCompat.getFont(itemView.getContext(), R.font.juventus_fans_regular));
                text.setTextColor(ContextCompat.getColor(text.getContext(), R.color.white));
            }

            // Line dopo gli item dei settings
            if (item.links.get(0).rel.equals("d3:actions:settings:list")) {
                divider.setVisibility(View.VISIBLE);
            } else {
                divider.setVisibility(View.GONE);
            }
        }

    }
}
