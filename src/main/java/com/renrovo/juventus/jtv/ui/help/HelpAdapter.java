/*
 * Shows a list of Items as one title row each. A click reports the row's current adapter position
 * to the listener, and the caller maps that position back to an Item in the list it passed to
 * setData.
 */
package com.renrovo.juventus.jtv.ui.help;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.renrovo.juventus.jtv.R;
import com.renrovo.juventus.jtv.data.models.Item;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the help entries by title. Clicks are reported by adapter position, not by Item.
 */
public class HelpAdapter extends RecyclerView.Adapter<HelpAdapter.ViewHolder> {

    private List<Item> mData;
    private OnItemActionListener mListener;

    /**
     * The list starts empty, so getItemCount returns 0 until setData is called.
     */
    public HelpAdapter(OnItemActionListener listener) {
        mListener = listener;
        mData = new ArrayList<>();
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    /**
     * Keeps the given list reference; click positions index into it.
     */
    public void setData(List<Item> data) {
        // A null list is replaced by an empty one, so the count and bind never see null. Changing
        // the given list later without calling setData leaves the rows out of step with it.
        mData = data == null ? new ArrayList<>() : data;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // A null title leaves the row empty.
        holder.text.setText(mData.get(position).title);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.view_help_item, parent, false);
        return new ViewHolder(v);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView text;

        public ViewHolder(View itemView) {
            super(itemView);
            text = itemView.findViewById(R.id.text);
            itemView.setOnClickListener(v -> {
                // The position is NO_POSITION while the row is being removed or the data is being
                // rebound. Such clicks are dropped so the listener never receives -1.
                if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                mListener.onItemClick(getAdapterPosition());
            });
        }
    }

    /**
     * The receiver reads the Item at the given index from its own copy of the list.
     */
    public interface OnItemActionListener {
        void onItemClick(int position);
    }
}
