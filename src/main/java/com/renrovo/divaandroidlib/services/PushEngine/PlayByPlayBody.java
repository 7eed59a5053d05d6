package com.renrovo.divaandroidlib.services.PushEngine;

// hashCode() throws an exception so that every subclass has to override it
public class PlayByPlayBody {
    /**
     * PlayByPlay.hashCode hashes its body, so a plain body always throws here.
     */
    @Override public int hashCode() { throw new RuntimeException("hashCode() must be implemented!"); }
}
