/*
 * Login request body; newInstance sets email and password exactly as given, without validation.
 */
package com.renrovo.juventus.jtv.data.models.auth;

import com.renrovo.juventus.jtv.data.models.base.BaseModel;

public class LoginParams extends BaseModel {

    public String email;
    public String password;

    public static LoginParams newInstance(String email, String password) {
        LoginParams loginParams = new LoginParams();
        loginParams.email = email;
        loginParams.password = password;
        return loginParams;
    }
}
