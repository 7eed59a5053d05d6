// Stand-in for Conviva's legacy measurement callback interface.
package com.conviva.api.player;

public interface IClientMeasureInterface {
    long getPHT();
    int getBufferLength();
    double getSignalStrength();
    int getFrameRate();
}
