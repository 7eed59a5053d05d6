// Stand-in for the engagement SDK's widget theme attributes type.
package com.melmetix.engagementsdk.widget;

public class WidgetViewThemeAttributes {
}
