/*
 * Wraps a single CustomActionResponse as the payload of a custom action.
 */
package com.renrovo.divaandroidlib.models

class CustomActionPayload (
        val response: CustomActionResponse
){}
