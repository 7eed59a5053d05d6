/*
 * Request body carrying a single video id, created through newInstance.
 */
package com.renrovo.juventus.jtv.data.models.auth;

import com.renrovo.juventus.jtv.data.models.base.BaseModel;
import com.google.gson.annotations.SerializedName;

public class AuthorizationParams extends BaseModel {

    /**
     * Gson reads and writes this under the JSON key video_id.
     */
    @SerializedName("video_id")
    public String videoId;

    public static AuthorizationParams newInstance(String videoId) {
        AuthorizationParams authorizationParams = new AuthorizationParams();
        authorizationParams.videoId = videoId;
        return authorizationParams;
    }
}
