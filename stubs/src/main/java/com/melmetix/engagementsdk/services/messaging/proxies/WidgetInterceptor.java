// Stand-in for the engagement SDK's incoming-widget interceptor type.
package com.melmetix.engagementsdk.services.messaging.proxies;

public interface WidgetInterceptor {
}
