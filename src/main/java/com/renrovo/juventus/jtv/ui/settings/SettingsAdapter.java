/*
 * Shows the flat settings list in a RecyclerView with two row kinds: header rows for items flagged
 * isHeader and switch rows for the rest. The list arrives through setData and is shown as given. A
 * content row's switch mirrors the item's defaultValue. When the user flips it, the row reports
 * its adapter position to the OnItemActionListener, and the fragment's listener sends it on to the
 * presenter. The presenter toggles the value and hands the list back through setData.
 */
package com.renrovo.juventus.jtv.ui.settings;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.renrovo.juventus.jtv.R;
import com.renrovo.juventus.jtv.data.models.config.SettingItem;

import java.util.ArrayList;
import java.util.List;

public class SettingsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int VIEW_TYPE_HEADER = 0;
    private static final int VIEW_TYPE_CONTENT = 1;

    /**
     * Holds whatever reference setData received. It starts as an empty list, so getItemCount is 0
     * before data arrives.
     */
    private List<SettingItem> mData;
    private OnItemActionListener mListener;

    public interface OnItemActionListener {
        void onItemClick(int position, Context context);
    }

    public SettingsAdapter(OnItemActionListener listener) {
        this.mListener = listener;
        mData = new ArrayList<>();
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The header flag picks both the layout inflated and the holder class, which is how
        // onBindViewHolder later tells rows apart.
        if (mData.get(position).isHeader) {
            return VIEW_TYPE_HEADER;
        } else {
            return VIEW_TYPE_CONTENT;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        SettingItem mItem = mData.get(position);
        // Any holder that is not a content ViewHolder is cast to HeaderViewHolder. A third view
        // type would need its own branch here.
        if (holder instanceof SettingsAdapter.ViewHolder) {
            ((ViewHolder) holder).render(mItem);
        } else {
            ((HeaderViewHolder) holder).render(mItem, position);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_HEADER) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.view_settings_notification_header_item, parent, false);
            return new SettingsAdapter.HeaderViewHolder(v);
        } else {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.view_settings_notification_item, parent, false);
            return new SettingsAdapter.ViewHolder(v);
        }
    }

    /**
     * Replaces the whole list and redraws every row. Passing null would make the next getItemCount
     * call fail.
     */
    public void setData(List<SettingItem> data) {
        mData = data;
        notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.text)
        TextView text;
        @BindView(R.id.notification_sw)
        SwitchCompat notificatonSw;

        private boolean isCheckedChangedEnabled = false;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // Tapping anywhere on the row flips the switch, which fires the same checked-change
            // listener as tapping the switch itself.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SwitchCompat sw = (SwitchCompat) v.findViewById(R.id.notification_sw);
                    sw.setChecked(!sw.isChecked());
                }
            });
        }

        public void render(SettingItem item) {
            text.setText(item.getLocalizedName(text.getContext()));

            // The guard is off while setChecked loads the stored value. On a recycled row that was
            // on and now shows an off item, setChecked(false) fires the listener from the previous
            // bind, and it is ignored. The guard is turned back on only after the new listener is
            // set.
            isCheckedChangedEnabled = false;
            notificatonSw.setChecked(item.defaultValue);
            notificatonSw.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // NO_POSITION is skipped because a row that is being removed or not yet laid
                    // out has no valid index into the list.
                    if (isCheckedChangedEnabled && getAdapterPosition() != RecyclerView.NO_POSITION) {
                        mListener.onItemClick(getAdapterPosition(), notificatonSw.getContext());
                    }
                }
            });
            isCheckedChangedEnabled = true;
        }
    }

    public class HeaderViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.text)
        TextView textTv;
        @BindView(R.id.divider)
        View mDividerV;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);

        }

        public void render(SettingItem item, int position) {
            textTv.setText(item.getLocalizedHeaderTitle(textTv.getContext()));
            // The first row shows no divider; a header at any later position, for example 4, shows
            // one.
            if (position == 0) {
                mDividerV.setVisibility(View.GONE);
            } else {
                mDividerV.setVisibility(View.VISIBLE);
            }

        }
    }
}
