/*
 * Phone host for the help screen. getCallingIntent packs an Item under the "item" extra, and
 * onCreate makes the status bar translucent and adds a HelpFragment on first creation.
 */
package com.renrovo.juventus.jtv.ui.help;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.renrovo.juventus.jtv.data.models.Item;
import com.renrovo.juventus.jtv.ui.base.activities.BaseDrawerActivity;

public class HelpActivity extends BaseDrawerActivity
{
//    PROPERTIES

    private static final String TAG = HelpActivity.class.getSimpleName();



//    ACTIVITY LIFE CYCLE

    public static Intent getCallingIntent(Context context, Item item)
    {
        Intent intent = new Intent(context, HelpActivity.class);
        // putExtra accepts Item only because Item is Parcelable or Serializable.
        intent.putExtra("item", item);

        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setStatusBarTranslucent();

        // Skipped on recreation, since the saved fragment is restored automatically.
        if (savedInstanceState == null)
        {
            HelpFragment fragment = HelpFragment.newInstance();
            replaceFragment(fragment);
        }
    }
}
