package com.renrovo.juventus.jtv.ott.drawer.effects;

/**
 * Effect applied to the content while the drawer slides; NONE leaves the content still.
 */
public enum OttImclDrawerEffect {
    NONE
}
