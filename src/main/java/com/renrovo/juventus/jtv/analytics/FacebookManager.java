/*
 * Three kinds of event reach the caller's AppEventsLogger: two custom events named by the
 * constants, the standard viewed-content event carrying an item's id and title, and player events
 * whose names and parameters are passed through. Each method builds the parameter Bundle itself
 * and logs once. The caller owns the logger and chooses which methods to call.
 */
package com.renrovo.juventus.jtv.analytics;

import android.os.Bundle;

import com.facebook.appevents.AppEventsConstants;
import com.facebook.appevents.AppEventsLogger;
import com.renrovo.juventus.jtv.data.models.Item;

import java.util.Map;

/**
 * The app's events sent to Facebook: launch, login, content view and the player's analytics.
 */
public class FacebookManager {

    /**
     * Custom event names, sent with no parameters.
     */
    public static final String EVENT_APP_LAUNCH = "app_launch";
    public static final String EVENT_LOGIN = "login";

    public static void logAppLaunch(AppEventsLogger logger) {
        logger.logEvent(EVENT_APP_LAUNCH);
    }

    public static void logLoginEvent(AppEventsLogger logger) {
        logger.logEvent(EVENT_LOGIN);
    }

    /**
     * A null item still logs the viewed-content event, with an empty parameter Bundle.
     */
    public static void logContentView(AppEventsLogger logger, Item item) {
        Bundle params = new Bundle();
        if (item != null) {
            params.putString(AppEventsConstants.EVENT_PARAM_CONTENT_ID, item.id);
            params.putString(AppEventsConstants.EVENT_PARAM_DESCRIPTION, item.title);
        }
        logger.logEvent(AppEventsConstants.EVENT_NAME_VIEWED_CONTENT, params);
    }

    /**
     * The player's event type is the event name; its arguments are sent as text.
     */
    public static void logDivaEvent(AppEventsLogger logger, String type, Map<String, ?> eventArguments) {
        // Each map entry becomes one string parameter. For example, {"position": 42, "title":
        // null} gives "42" and "null", because String.valueOf turns a null value into the text
        // "null". A null map logs the event with no parameters.
        Bundle params = new Bundle();
        if (eventArguments != null) {
            for (Map.Entry<String, ?> entry : eventArguments.entrySet()) {
                params.putString(entry.getKey(), String.valueOf(entry.getValue()));
            }
        }
        logger.logEvent(type, params);
    }
}
