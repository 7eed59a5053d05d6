// Stand-in for Conviva's legacy system interface: ready once it has a context.
package com.conviva.api;

import android.content.Context;

public class SystemInterface {
    private final Context context;

    SystemInterface(Context context) { this.context = context; }

    public boolean isInitialized() { return context != null; }
}
