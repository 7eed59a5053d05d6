/*
 * Abstract base that makes every extending model implement java.io.Serializable.
 */
package com.renrovo.juventus.jtv.data.models.base;

import java.io.Serializable;

public abstract class BaseModel implements Serializable {
    protected static final long serialVersionUID = 1L;
}
