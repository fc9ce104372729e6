/*
 * Adds a negative-option callback alongside the inherited positive option.
 */
package com.zalvomex.inspector.utils;

public interface TwoOptionsAlertCallback<T> extends OneOptionAlertCallback<T> {
    void onNegativeOption(T selectedItem);
}
