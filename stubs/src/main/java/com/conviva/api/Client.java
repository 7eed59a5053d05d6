// Stand-in for Conviva's legacy client: records sessions locally (createSession hands out ids, cleanupSession ends
// them) and sends nothing.
package com.conviva.api;

import com.conviva.api.player.PlayerStateManager;

import java.util.HashMap;
import java.util.Map;

public class Client {
    public enum AdPosition { PREROLL, MIDROLL }
    public enum AdStream { SEPARATE }
    public enum AdPlayer { SEPARATE }
    public enum ErrorSeverity { FATAL }

    private static class Session {
        ContentMetadata metadata;
        PlayerStateManager player;
        AdPosition ad;
        String error;
    }

    private final ClientSettings settings;
    private final SystemFactory systemFactory;
    private final Map<Integer, Session> sessions = new HashMap<>();
    private int nextId;
    private boolean released;

    public Client(ClientSettings settings, SystemFactory systemFactory) {
        this.settings = settings;
        this.systemFactory = systemFactory;
    }

    public PlayerStateManager getPlayerStateManager() throws ConvivaException { live(); return new PlayerStateManager(); }
    /**
     * Empty in this stub: the manager is neither released nor tracked, while the Conviva client
     * frees it here.
     */
    public void releasePlayerStateManager(PlayerStateManager manager) { }
    public void release() { sessions.clear(); released = true; }

    public int createSession(ContentMetadata metadata) throws ConvivaException {
        live();
        Session s = new Session();
        s.metadata = metadata;
        sessions.put(nextId, s);
        return nextId++;
    }

    public void updateContentMetadata(int id, ContentMetadata metadata) throws ConvivaException { session(id).metadata = metadata; }
    public void attachPlayer(int id, PlayerStateManager manager) throws ConvivaException { session(id).player = manager; }
    public void detachPlayer(int id) throws ConvivaException { session(id).player = null; }
    public void adStart(int id, AdStream stream, AdPlayer player, AdPosition position) throws ConvivaException { session(id).ad = position; }
    public void adEnd(int id) throws ConvivaException { session(id).ad = null; }
    public void reportError(int id, String message, ErrorSeverity severity) throws ConvivaException { session(id).error = message; }
    public void cleanupSession(int id) throws ConvivaException { live(); sessions.remove(id); }

    private void live() throws ConvivaException {
        if (released) throw new ConvivaException("client released");
    }

    private Session session(int id) throws ConvivaException {
        live();
        Session s = sessions.get(id);
        if (s == null) throw new ConvivaException("no session " + id);
        return s;
    }
}
