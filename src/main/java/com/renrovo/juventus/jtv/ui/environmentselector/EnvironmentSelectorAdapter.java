/*
 * RecyclerView adapter that shows environments as single text rows and reports taps by position
 * through a listener. setData swaps the whole list and redraws every row. onBindViewHolder hands
 * each Environment to its holder, whose render writes the type label. The selected entry is styled
 * bold in the accent color, and every other entry regular in white.
 */
package com.renrovo.juventus.jtv.ui.environmentselector;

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
import com.renrovo.juventus.jtv.data.models.config.Environment;

import java.util.ArrayList;
import java.util.List;

public class EnvironmentSelectorAdapter extends RecyclerView.Adapter<EnvironmentSelectorAdapter.ViewHolder> {

    private List<Environment> mData;
    private OnItemActionListener mListener;

    public EnvironmentSelectorAdapter(OnItemActionListener listener) {
        mListener = listener;
        // Starts with an empty list, so getItemCount returns 0 until setData is called.
        mData = new ArrayList<>();
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public void setData(List<Environment> data) {
        // The list is kept by reference. The position later reported to the listener therefore
        // indexes the caller's own list object.
        mData = data;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.render(mData.get(position));
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.view_help_item, parent, false);
        return new ViewHolder(v);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.text)
        TextView text;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap can arrive while the holder has no adapter position, for example
                    // during a data change; such taps are ignored.
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                    mListener.onItemClick(getAdapterPosition());
                }
            });
        }

        public void render(Environment data) {
            text.setText(data.type);
            // Both branches set the typeface and the color because holders are reused. A row that
            // was drawn as selected must be reset when it shows an unselected entry.
            if(data.isSelected){
                text.setTypeface(ResourcesCompat.getFont(itemView.getContext(), R.font.roboto_condensed_bold));
                text.setTextColor(ContextCompat.getColor(text.getContext(), R.color.colorAccent));
            } else {
                text.setTypeface(ResourcesCompat.getFont(itemView.getContext(), R.font.roboto_condensed_regular));
                text.setTextColor(ContextCompat.getColor(text.getContext(), R.color.white));
            }
        }
    }

    public interface OnItemActionListener {
        void onItemClick(int position);
    }


}
