/*
 * RecyclerView adapter that lists notification settings as rows, each with a label and a switch.
 * Tapping anywhere on a row toggles its switch, and each toggle the user makes is reported to the
 * listener with the row's position. The adapter never writes the toggled state back into the
 * SettingItem; render always sets the switch from defaultValue.
 */
package com.renrovo.juventus.jtv.ui.welcome;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;

import com.renrovo.juventus.jtv.R;
import com.renrovo.juventus.jtv.data.models.config.SettingItem;

import java.util.ArrayList;
import java.util.List;

public class WelcomeAdapter extends RecyclerView.Adapter<WelcomeAdapter.ViewHolder> {

    public interface OnItemActionListener {
        void onItemClick(int positionInArray);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.text)
        TextView text;

        @BindView(R.id.notification_sw)
        SwitchCompat notificatonSw;
        /**
         * False while render sets the switch from data, so binding a row does not report a click;
         * it stays false until the first render.
         */
        private boolean isCheckedChangedEnabled = false;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Toggling the switch fires its checked-change callback, so a row tap is
                    // reported the same way as a direct toggle of the switch.
                    SwitchCompat sw = view.findViewById(R.id.notification_sw);
                    sw.setChecked(!sw.isChecked());
                }
            });
        }

        @OnCheckedChanged(R.id.notification_sw)
        void onCheckedChanged() {
            // NO_POSITION occurs while the holder has no current position, for example right after
            // a data change; toggles at that time are not reported.
            if (isCheckedChangedEnabled && getAdapterPosition() != RecyclerView.NO_POSITION)
                mListener.onItemClick(getAdapterPosition());
        }

        public void render(SettingItem setting) {
            text.setText(setting.getLocalizedName(text.getContext()));
            isCheckedChangedEnabled = false;
            notificatonSw.setChecked(setting.defaultValue);
            isCheckedChangedEnabled = true;
        }
    }

    private List<SettingItem> mData;
    private OnItemActionListener mListener;

    public WelcomeAdapter(OnItemActionListener listener) {
        mListener = listener;
        mData = new ArrayList<>();
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    /**
     * Stores the passed list reference without copying it and redraws every row; later changes to
     * that list show only after another notify.
     */
    public void setData(final List<SettingItem> settings) {
        mData = settings;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.render(mData.get(position));
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_welcome_notification_item, parent, false);
        return new ViewHolder(v);
    }
}
