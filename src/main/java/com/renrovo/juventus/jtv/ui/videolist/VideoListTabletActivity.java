/*
 * Tablet screen that hosts the video list fragment inside the drawer activity. The item to list
 * travels as a serializable intent extra under the key item: getCallingIntent puts it and onCreate
 * reads it back.
 */
package com.renrovo.juventus.jtv.ui.videolist;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.renrovo.juventus.jtv.data.models.Item;
import com.renrovo.juventus.jtv.ui.base.activities.BaseDrawerActivity;

public class VideoListTabletActivity extends BaseDrawerActivity {

  @SuppressWarnings("unused")
  private static final String TAG = VideoListTabletActivity.class.getSimpleName();

  public static Intent getCallingIntent(Context context, Item item) {
    final Intent intent = new Intent(context, VideoListTabletActivity.class);
    intent.putExtra("item", item);
    return intent;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Runs only on first creation; on recreation the fragment that was added before is restored
    // rather than replaced.
    if (savedInstanceState == null) {
      replaceFragment(VideoListFragment.newInstance((Item) getIntent().getSerializableExtra("item")));
    }
  }
}
