/*
 * Supplies fixed device details for API calls: device and resolution strings read from app
 * resources on each call, so they follow the resource configuration, and a constant platform name.
 */
package com.renrovo.juventus.jtv.data.system;

import android.content.Context;

import com.renrovo.juventus.jtv.R;
import com.renrovo.juventus.jtv.injection.ApplicationContext;

public class StaticDataHelper  {

    private Context mContext;

    public StaticDataHelper(@ApplicationContext Context context) {
        mContext = context;
    }

    public String getDevice() {
        return mContext.getResources().getString(R.string.config_api_device);
    }

    public String getResolution() {
        return mContext.getResources().getString(R.string.config_api_resolution);
    }

    public String getPlatform() {
        return "android";
    }

}
