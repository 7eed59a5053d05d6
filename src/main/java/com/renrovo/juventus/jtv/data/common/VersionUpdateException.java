/*
 * Checked exception with no fields or message of its own, so callers must catch or declare it.
 */
package com.renrovo.juventus.jtv.data.common;

public class VersionUpdateException extends Exception {
}
