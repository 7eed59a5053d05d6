/*
 * Tablet version of the renewal screen, shown as a window narrower than the screen, with no title
 * and the toolbar hidden, holding the same RenewFragment as the phone activity.
 */
package com.renrovo.juventus.jtv.ui.renew;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.renrovo.juventus.jtv.R;
import com.renrovo.juventus.jtv.ott.common.utils.OttImclUiUtility;
import com.renrovo.juventus.jtv.ui.base.activities.BaseNoNavigationActivity;

public class RenewTabletActivity extends BaseNoNavigationActivity
{

	// Constants
	private static final String TAG = RenewTabletActivity.class.getSimpleName();

	// Lifecycle
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		// Window features must be requested before any content is added, so this call comes before
		// super.onCreate.
		supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);

		WindowManager.LayoutParams params = getWindow().getAttributes();
		// Width is screen width minus one login_dialog_side_margin, so a 1280 px screen with a 160
		// px margin gives 1120 px; the height keeps its current attribute value.
		params.width = OttImclUiUtility.getScreenWidth(this) - getResources().getDimensionPixelSize(R.dimen.login_dialog_side_margin);
		getWindow().setAttributes(params);

		hideToolbar();

		// Adding only on a first start keeps a second RenewFragment from stacking over the
		// restored one.
		if(savedInstanceState == null)
			replaceFragment(RenewFragment.newInstance());
	}

	public static Intent getCallingIntent(Context context)
	{
		return new Intent(context, RenewTabletActivity.class);
	}
}
