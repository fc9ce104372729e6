/*
 * Callback receiving the selected item of type T when the positive option fires.
 */
package com.zalvomex.inspector.utils;

public interface OneOptionAlertCallback<T> {
    void onPositiveOption(T selectedItem);
}
