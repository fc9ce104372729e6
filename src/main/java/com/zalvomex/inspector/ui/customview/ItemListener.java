/*
 * Callback a row adapter uses to ask its host view to remove the row at pos.
 */
package com.zalvomex.inspector.ui.customview;

public interface ItemListener {
    void onDeleteItem(int pos);
}
