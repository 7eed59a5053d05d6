/*
 * Callback contract for reacting when a user clicks an Item.
 */
package com.renrovo.juventus.jtv.ui.common;

import com.renrovo.juventus.jtv.data.models.Item;

public interface ItemAdapterListner {
    void onItemClick(Item item);
}
