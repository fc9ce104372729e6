/*
 * Shows a swipeable pager of images with a row of dot indicators, acting as the passive view for
 * ImageViewerPresenter. onCreate sets the layout and finds the pager and dot row in setUp, and
 * only then attaches the presenter. The presenter reads the launching intent, installs the adapter
 * and adds the dots through the view methods here. Each page the pager selects is passed back to
 * the presenter so it can update the dots.
 */
package com.zalvomex.inspector.newimpl.ui.gallery.image_view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.zalvomex.inspector.R;
import com.zalvomex.inspector.newimpl.ui.base.BaseActivity;

public class ImageViewerActivity extends BaseActivity<ImageViewerMvpPresenter> implements ImageViewerMvpView {
    private ViewPager2 vpContent;
    private LinearLayout llCountDots;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_viewer);
        hideAppBar();
        presenter = new ImageViewerPresenter<>();
        setUp();
        // setUp must run before onAttach, because the presenter at once calls setAdapter,
        // addDotIndicators and setVpItemPosition, and all of them use the views found in setUp.
        presenter.onAttach(this);
    }

    @Override
    protected void setUp() {
        vpContent = findViewById(R.id.ImageViewer_vpContent);
        llCountDots = findViewById(R.id.ImageViewer_llCountDots);
        // Page selection from a swipe or from setVpItemPosition is forwarded, so the presenter can
        // highlight the dot with the same index.
        vpContent.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                presenter.onPageChange(position);
            }
        });
    }

    @Override
    public Intent getmIntent() {
        return getIntent();
    }

    @Override
    public void addDotIndicators(View dot, ViewGroup.LayoutParams params) {
        llCountDots.addView(dot, params);
    }

    @Override
    public void setAdapter(RecyclerView.Adapter adapter) {
        vpContent.setAdapter(adapter);
    }

    @Override
    public void setVpItemPosition(int position) {
        vpContent.setCurrentItem(position);
    }

    @Override
    public Context getmContext() {
        // Returns the application context rather than the activity; the presenter uses it for the
        // screen size, drawables, dot views and Glide.
        return getApplicationContext();
    }

    @Override
    protected void onDestroy() {
        vpContent = null;
        llCountDots = null;
        super.onDestroy();
    }

    @Override
    public void finishActivity() {
        finish();
    }
}
