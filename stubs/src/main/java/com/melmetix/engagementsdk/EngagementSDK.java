// Stand-in for the engagement SDK (an engagement service that can't be had here): no server; it keeps a local user
// and hands out local content sessions that keep their own state.
package com.melmetix.engagementsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class EngagementSDK {
    /** Tells the SDK where the player is; the result is the project's EpochTime. */
    public interface TimecodeGetter {
        Object getTimecode();
    }

    /** The signed-in engagement user. */
    public static class User {
        private final String accessToken;

        User(String accessToken) { this.accessToken = accessToken; }

        public String getAccessToken() { return accessToken; }
    }

    public interface UserObserver {
        void onUser(User user);
    }

    /** The current user, told to each subscriber (on the main looper) when it subscribes. */
    public static class UserStream {
        private final Map<Object, UserObserver> observers = new LinkedHashMap<>();
        private final Handler main = new Handler(Looper.getMainLooper());
        private final User user;

        UserStream(User user) { this.user = user; }

        public void subscribe(final Object key, final UserObserver observer) {
            observers.put(key, observer);
            main.post(new Runnable() {
                @Override public void run() { if (observers.get(key) == observer) observer.onUser(user); }
            });
        }

        public void unsubscribe(Object key) { observers.remove(key); }
    }

    private final String clientId;
    private final Context context;
    private final UserStream userStream;

    /** Without a token a new anonymous user is made, with a token of its own. */
    public EngagementSDK(String clientId, Context context) { this(clientId, context, UUID.randomUUID().toString()); }

    public EngagementSDK(String clientId, Context context, String accessToken) {
        this.clientId = clientId;
        this.context = context;
        this.userStream = new UserStream(new User(accessToken));
    }

    public UserStream getUserStream() { return userStream; }

    /**
     * A new content session for the program. The session type (MelmeTixContentSession) is the project's own Kotlin
     * interface, which this module can't see, so the session is a proxy of it that keeps its state.
     */
    @SuppressWarnings("unchecked")
    public <S> S createContentSession(String programId, TimecodeGetter timecodeGetter) {
        try {
            Class<?> type = Class.forName("com.melmetix.engagementsdk.MelmeTixContentSession");
            return (S) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, new Session(programId, timecodeGetter));
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The content session's state: paused/closed, and whatever is set on it (container, listener, chat rooms...). */
    private static class Session implements InvocationHandler {
        private final String id = UUID.randomUUID().toString();
        private final String programId;
        private final TimecodeGetter timecodeGetter;
        private final Map<String, Object> values = new HashMap<>();
        private final Map<String, Long> chatRooms = new LinkedHashMap<>();
        private boolean paused, closed;

        Session(String programId, TimecodeGetter timecodeGetter) {
            this.programId = programId;
            this.timecodeGetter = timecodeGetter;
        }

        @Override
        public Object invoke(Object proxy, Method method, Object[] args) {
            String name = method.getName();
            switch (name) {
                case "toString": return "MelmeTixContentSession(" + programId + (closed ? ", closed" : paused ? ", paused" : "") + ")";
                case "hashCode": return System.identityHashCode(proxy);
                case "equals": return proxy == args[0];
                case "contentSessionId": return id;
                case "getPlayheadTime": return timecodeGetter.getTimecode();
                case "pause": paused = true; return null;
                case "resume": paused = false; return null;
                case "close": closed = true; chatRooms.clear(); return null;
                case "joinChatRoom": chatRooms.put((String) args[0], (Long) args[1]); return null;
                case "enterChatRoom": if (!chatRooms.containsKey(args[0])) chatRooms.put((String) args[0], 0L); return null;
                case "exitChatRoom": case "leaveChatRoom": chatRooms.remove(args[0]); return null;
                case "exitAllConnectedChatRooms": chatRooms.clear(); return null;
                default:
                    if (name.startsWith("set") && args != null && args.length == 1) { values.put(name.substring(3), args[0]); return null; }
                    if (name.startsWith("get") && args == null) return values.get(name.substring(3));
                    // The rest (e.g. getMessageCount) needs the server: it does nothing.
                    return null;
            }
        }
    }
}
