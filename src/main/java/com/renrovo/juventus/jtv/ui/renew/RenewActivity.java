/*
 * Phone screen that shows RenewFragment under a back-navigation toolbar titled with the renew
 * label; getCallingIntent builds the Intent that starts it.
 */
package com.renrovo.juventus.jtv.ui.renew;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.renrovo.juventus.jtv.R;
import com.renrovo.juventus.jtv.ui.base.activities.BaseBackActivity;

public class RenewActivity extends BaseBackActivity {

	// Constants
	private static final String TAG = RenewActivity.class.getSimpleName();

	// Lifecycle
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setToolbarTitle(getString(R.string.lbl_renew_title));

		// On recreation the fragment manager already holds the restored RenewFragment, so it is
		// added only on a first start.
		if (savedInstanceState == null) {
			replaceFragment(RenewFragment.newInstance());
		}
	}

	public static Intent getCallingIntent(Context context) {
		return new Intent(context, RenewActivity.class);
	}
}
