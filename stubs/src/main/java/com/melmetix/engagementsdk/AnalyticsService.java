// Stand-in for the engagement SDK's analytics service type (nothing is sent here).
package com.melmetix.engagementsdk;

public interface AnalyticsService {
}
