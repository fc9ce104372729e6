/*
 * A view contract that also lets a presenter dismiss a dialog by tag.
 */
package com.zalvomex.inspector.newimpl.ui.base;

public interface DialogMvpView extends MvpView {

    void dismissDialog(String tag);

}
