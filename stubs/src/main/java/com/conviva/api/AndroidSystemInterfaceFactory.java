// Stand-in for Conviva's legacy Android system interface factory: local only, nothing is sent anywhere.
package com.conviva.api;

import android.content.Context;

public class AndroidSystemInterfaceFactory {
    public static SystemInterface buildSecure(Context context) { return new SystemInterface(context); }
}
