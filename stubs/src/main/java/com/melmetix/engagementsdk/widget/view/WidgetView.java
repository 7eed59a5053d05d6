// Stand-in for the engagement SDK's widget view: an empty view (no widgets come from a server here) that keeps the
// content session it is given.
package com.melmetix.engagementsdk.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class WidgetView extends FrameLayout {
    private Object session;

    public WidgetView(Context context) { super(context); }
    public WidgetView(Context context, AttributeSet attrs) { super(context, attrs); }

    /** The session is the project's MelmeTixContentSession. */
    public void setSession(Object session) { this.session = session; }
}
