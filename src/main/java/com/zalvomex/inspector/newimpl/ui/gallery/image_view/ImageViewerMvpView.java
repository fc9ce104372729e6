/*
 * Operations the image viewer presenter needs from its screen: the launching intent, dot
 * insertion, the pager adapter and position, and closing.
 */
package com.zalvomex.inspector.newimpl.ui.gallery.image_view;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.zalvomex.inspector.newimpl.ui.base.MvpView;

interface ImageViewerMvpView extends MvpView {
    Intent getmIntent();

    void addDotIndicators(View dot, ViewGroup.LayoutParams params);

    void setAdapter(RecyclerView.Adapter adapter);

    void setVpItemPosition(int position);

    void finishActivity();
}
