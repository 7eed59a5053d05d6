package com.renrovo.divaandroidlib.ui.AdditionalInfo;

import android.view.View;

/** A tab page of the additional-info pager: told when it becomes the shown page, and gives its view. */
public interface Displayable {
    void display(boolean value);

    View getView();
}
