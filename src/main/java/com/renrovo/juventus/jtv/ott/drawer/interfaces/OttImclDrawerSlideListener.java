/*
 * Single-method callback taking one float; setupDrawer accepts an instance of it.
 */
package com.renrovo.juventus.jtv.ott.drawer.interfaces;

public interface OttImclDrawerSlideListener {
	void onDrawerSlide(float v);
}
