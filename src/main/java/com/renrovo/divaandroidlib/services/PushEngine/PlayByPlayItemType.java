/*
 * Kinds recognised by parseItemType; any other type string maps to UNKNOWN.
 */
package com.renrovo.divaandroidlib.services.PushEngine;

public enum PlayByPlayItemType {
    PBP, COM, SRM, CHP, ALERT, UNKNOWN
}
