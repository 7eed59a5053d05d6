/*
 * Login reply whose JSON key "content" maps onto a LoginContent.
 */
package com.renrovo.juventus.jtv.data.models.auth;

import com.renrovo.juventus.jtv.data.models.base.BaseModel;
import com.google.gson.annotations.SerializedName;

public class LoginResponse extends BaseModel {

    @SerializedName("content")
    public LoginContent loginContent;
}
