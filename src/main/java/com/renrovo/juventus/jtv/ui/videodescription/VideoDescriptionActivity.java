/*
 * Hosts the video description screen inside a back-navigation activity. Callers build the launch
 * intent with getCallingIntent, which stores the item under EXTRA_ITEM, and onCreate reads it back
 * and hands it to a new VideoDescriptionFragment.
 */
package com.renrovo.juventus.jtv.ui.videodescription;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.renrovo.juventus.jtv.data.models.Item;
import com.renrovo.juventus.jtv.ui.base.activities.BaseBackActivity;

public class VideoDescriptionActivity extends BaseBackActivity {

    private static final String EXTRA_ITEM = "EXTRA_ITEM";

    //region private Fields

    private static final String TAG = VideoDescriptionActivity.class.getSimpleName();
    //endregion

    //region public Methods
    public static Intent getCallingIntent(Context context, Item item) {
        Intent intent = new Intent(context, VideoDescriptionActivity.class);
        intent.putExtra(EXTRA_ITEM,  item);
        return intent;
    }
    //endregion

    //region BaseActivity Methods

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // data init
        Intent fromIntent = getIntent();
        // The cast relies on getCallingIntent having put an Item under this key; a missing extra
        // yields null, which is passed to the fragment unchanged, and the fragment is only added
        // on a fresh start.
        Item item = (Item) fromIntent.getSerializableExtra(EXTRA_ITEM);

        // view init
        if (savedInstanceState == null) replaceFragment(VideoDescriptionFragment.newInstance(item));
    }
    //endregion
}
