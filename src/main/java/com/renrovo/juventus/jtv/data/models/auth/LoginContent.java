/*
 * Holds the name, session token and entitlement returned by a login. The copy constructor copies
 * these three strings, and a null source leaves them null.
 */
package com.renrovo.juventus.jtv.data.models.auth;

public class LoginContent {
    public String name;

    public String sessionToken;

    public String entitlement;

    public LoginContent(){}

    public LoginContent(LoginContent model) {
        if (model == null) {
            return;
        }

        this.name = model.name;
        this.sessionToken = model.sessionToken;
        this.entitlement = model.entitlement;
    }
}
