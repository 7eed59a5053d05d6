package com.renrovo.divaandroidlib.API;

import com.renrovo.divaandroidlib.models.AnalyticsPayload;
import com.renrovo.divaandroidlib.models.CustomActionPayload;
import com.renrovo.divaandroidlib.models.VideoDataModel;
import com.renrovo.divaandroidlib.services.providers.FirebaseEvent;

/**
 * What the app hears from the player: analytics, entitlement errors, exit, Firebase events and
 * custom action responses.
 */
public interface DivaListener {
    void onAnalyticEvent(AnalyticsPayload payload);

    void onEntitlementError(int statusCode, String message, VideoDataModel videoData);

    void onExit();

    void onFirebaseEvent(FirebaseEvent firebaseEvent);

    void onCustomActionResponse(CustomActionPayload payload);
}
