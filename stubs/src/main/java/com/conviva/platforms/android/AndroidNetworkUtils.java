// Stand-in for Conviva's legacy network helper: there is no radio to measure here, so the strength is unknown (-1).
package com.conviva.platforms.android;

public class AndroidNetworkUtils {
    public static double getSignalStrength() { return -1; }
}
