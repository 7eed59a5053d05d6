// Stand-in for Conviva's legacy player interface.
package com.conviva.api.player;

public interface IPlayerInterface {
    void cleanup();
}
