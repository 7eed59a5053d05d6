/*
 * Host for ChannelFragment that matches ChannelActivity except for its class. It takes the Item
 * from the intent under "item" and adds the fragment only on first creation.
 */
package com.renrovo.juventus.jtv.ui.channel;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.renrovo.juventus.jtv.data.models.Item;
import com.renrovo.juventus.jtv.ui.base.activities.BaseDrawerActivity;

public class ChannelTabletActivity extends BaseDrawerActivity {
    private static final String TAG = ChannelTabletActivity.class.getSimpleName();

    public static Intent getCallingIntent(Context context, Item channelName) {
        Intent i = new Intent(context, ChannelTabletActivity.class);
        i.putExtra("item", channelName);
        return i;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On recreation the restored fragment keeps its arguments, so it is not replaced.
        if (savedInstanceState == null) {
            Item item = (Item) getIntent().getSerializableExtra("item");
            replaceFragment(ChannelFragment.newInstance(item));
        }
    }
}
