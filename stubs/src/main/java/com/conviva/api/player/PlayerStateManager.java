// Stand-in for Conviva's legacy player state manager: keeps the reported player state and values locally.
package com.conviva.api.player;

import com.conviva.api.Client;

public class PlayerStateManager {
    public enum PlayerState { UNKNOWN, BUFFERING, PLAYING, PAUSED, STOPPED }

    private PlayerState playerState = PlayerState.UNKNOWN;
    private String playerVersion, playerType, moduleName, moduleVersion, lastError;
    private IClientMeasureInterface clientMeasureInterface;
    private int bitrateKbps, videoWidth, videoHeight, seekStartPosition = -1;

    public PlayerState getPlayerState() { return playerState; }
    public void setPlayerState(PlayerState state) { playerState = state; }
    public void setPlayerVersion(String version) { playerVersion = version; }
    public void setPlayerType(String type) { playerType = type; }
    public void setModuleNameAndVersion(String name, String version) { moduleName = name; moduleVersion = version; }
    public void setClientMeasureInterface(IClientMeasureInterface measure) { clientMeasureInterface = measure; }
    public void setBitrateKbps(int kbps) { bitrateKbps = kbps; }
    public void setPlayerSeekStart(int position) { seekStartPosition = position; }
    public void setPlayerSeekEnd() { seekStartPosition = -1; }
    public void setVideoWidth(int width) { videoWidth = width; }
    public void setVideoHeight(int height) { videoHeight = height; }
    /**
     * Only the message is kept and the severity is ignored, while the Conviva SDK reports the
     * error to the monitored session.
     */
    public void sendError(String message, Client.ErrorSeverity severity) { lastError = message; }
}
