/*
 * Tablet variant of the video description screen, shown as a title-less window narrower than the
 * screen. As in the phone activity, getCallingIntent stores the item under EXTRA_ITEM, and
 * onCreate reads it back to create a VideoDescriptionFragment on first creation.
 */
package com.renrovo.juventus.jtv.ui.videodescription;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.renrovo.juventus.jtv.R;
import com.renrovo.juventus.jtv.data.models.Item;
import com.renrovo.juventus.jtv.ott.common.utils.OttImclUiUtility;
import com.renrovo.juventus.jtv.ui.base.activities.BaseNoNavigationActivity;

public class VideoDescriptionTabletActivity extends BaseNoNavigationActivity {

    //region Final Fields
    private static final String EXTRA_ITEM = "EXTRA_ITEM";
    //endregion

    //region private Fields
    private static final String TAG = VideoDescriptionTabletActivity.class.getSimpleName();
    //endregion

    //region public Methods
    public static Intent getCallingIntent(Context context, Item item) {
        Intent intent = new Intent(context, VideoDescriptionTabletActivity.class);
        intent.putExtra(EXTRA_ITEM,  item);
        return intent;
    }
    //endregion

    //region BaseActivity Methods


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The no-title feature is requested before super.onCreate, since Android requires window
        // features to be set before content is added.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        // Width is the full screen width minus the login_dialog_side_margin dimension; for
        // example, a 1200 px screen with a 100 px margin gives an 1100 px wide window.
        layoutParams.width = OttImclUiUtility.getScreenWidth(this) - getResources().getDimensionPixelSize(R.dimen.login_dialog_side_margin);
        getWindow().setAttributes(layoutParams);
        hideToolbar();
        // data init
        Intent fromIntent = getIntent();
        Item item = (Item) fromIntent.getSerializableExtra(EXTRA_ITEM);

        // view init
        if (savedInstanceState == null) replaceFragment(VideoDescriptionFragment.newInstance(item));
    }
    //endregion

}
