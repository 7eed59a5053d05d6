// Stand-in for the VR library's director factory (obfuscated name kept as the code writes it).
package com.asha.vrlib;

public abstract class b {
    public abstract a createDirector(int index);
}
