/*
 * Error body mapped from JSON into code, description and message strings.
 */
package com.renrovo.juventus.jtv.data.models.auth;

import com.renrovo.juventus.jtv.data.models.base.BaseModel;

public class AuthorizationErrorResponse extends BaseModel {

    public String code;
    public String description;
    public String message;

}
