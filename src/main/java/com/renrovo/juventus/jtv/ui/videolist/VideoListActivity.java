/*
 * Drawer-based host for the video list. getCallingIntent stores the item under the "item" key, and
 * onCreate, only on a fresh start, passes that item to a new VideoListFragment.
 */
package com.renrovo.juventus.jtv.ui.videolist;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.renrovo.juventus.jtv.data.models.Item;
import com.renrovo.juventus.jtv.ui.base.activities.BaseDrawerActivity;

public class VideoListActivity extends BaseDrawerActivity {

    // Fields
    private static final String TAG = VideoListActivity.class.getSimpleName();

    //region public Methods
    public static Intent getCallingIntent(Context context, Item item) {
        Intent intent = new Intent(context, VideoListActivity.class);
        // This key must match the one read in onCreate; VideoListFragment uses the same literal
        // for its own arguments.
        intent.putExtra("item", item);
        return intent;
    }
    //endregion

    //region BaseActivity Methods

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // view init
        if (savedInstanceState == null)
            replaceFragment(VideoListFragment.newInstance((Item) getIntent().getSerializableExtra("item")));
    }
    //endregion
}
