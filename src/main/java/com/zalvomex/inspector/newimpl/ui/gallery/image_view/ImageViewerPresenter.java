/*
 * Drives the image viewer. On attach it caches the screen size, creates and installs the adapter,
 * then reads the file list and start position from the launching intent. It builds one dot
 * ImageView per item, adds the dots through the view, moves the pager to the start position and
 * marks that dot. After that, each page change resets all dots and highlights the chosen one. The
 * presenter is also the adapter's listener, handing it Glide and the cached screen size.
 */
package com.zalvomex.inspector.newimpl.ui.gallery.image_view;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.zalvomex.inspector.R;
import com.zalvomex.inspector.data.model.FileCS;
import com.zalvomex.inspector.newimpl.ui.base.BasePresenter;
import com.zalvomex.inspector.utils.CommonUtils;
import com.zalvomex.inspector.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ImageViewerPresenter<V extends ImageViewerMvpView> extends BasePresenter<V> implements ImageViewerMvpPresenter<V> {
    private int width;
    private int height;

    private ImageViewerAdapter adapter;
    private ImageView[] dots;

    private Drawable unselectedDot;
    private Drawable selectedDot;

    @Override
    public void onAttach(V mvpView) {
        super.onAttach(mvpView);
        // The size is read before the adapter exists, since every bind asks for it.
        width = ScreenUtils.getScreenWidth(getMvpView().getmContext());
        height = ScreenUtils.getScreenHeight(getMvpView().getmContext());
        adapter = new ImageViewerAdapter(this);
        getMvpView().setAdapter(adapter);
        // Runs last, because updateView needs the adapter to be in place already.
        parseBundle();
    }

    @Override
    public void onDetach() {
        adapter = null;
        dots = null;
        unselectedDot = null;
        selectedDot = null;
        super.onDetach();
    }

    private void parseBundle() {
        Intent data = getMvpView().getmIntent();
        // With no extras the screen stays open and empty; the finish below applies only when the
        // list is missing or empty.
        if (data == null || data.getExtras() == null) return;

        String imageList = data.getExtras().getString("MultimediaCollectionObjet");
        // The extra string is converted by CommonUtils.toObject into an array of FileCS.
        FileCS[] fileList = CommonUtils.toObject(imageList, FileCS[].class);
        if (fileList == null || fileList.length == 0) {
            getMvpView().finishActivity();
            return;
        }
        List<FileCS> list = new ArrayList<>();
        if (fileList != null) {
            list = Arrays.asList(fileList);
        }
        // The start position defaults to 0 when the extra is absent.
        updateView(list, data.getExtras().getInt("PositionObject", 0));
    }

    private void updateView(List<FileCS> list, int currentPosition) {
        adapter.addAll(list);
        // There is one dot per adapter item, so dots and pages share indexes; three files give
        // dots[0] to dots[2].
        dots = new ImageView[adapter.getItemCount()];
        final Context context = getMvpView().getmContext();
        unselectedDot = context.getResources().getDrawable(R.drawable.nonselecteditem_dot);
        selectedDot = context.getResources().getDrawable(R.drawable.selecteditem_dot);
        for (int i = 0; i < adapter.getItemCount(); i++) {
            dots[i] = new ImageView(context);
            dots[i].setImageDrawable(unselectedDot);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
            );
            // These margins are raw pixels, since LayoutParams.setMargins takes pixels, not dp.
            params.setMargins(4, 0, 4, 0);
            getMvpView().addDotIndicators(dots[i], params);
        }
        getMvpView().setVpItemPosition(currentPosition);
        // onPageChange is also called directly, so the starting dot is marked here as well.
        onPageChange(currentPosition);
    }

    @Override
    public RequestManager getGlide() {
        // Glide.with on the application context gives the application-level request manager, which
        // is looked up on every call.
        return Glide.with(getMvpView().getmContext());
    }

    @Override
    public int getScreenWidth() {
        return width;
    }

    @Override
    public int getScreenHeight() {
        return height;
    }

    @Override
    public void onPageChange(int i) {
        for (int x = 0; x < adapter.getItemCount(); x++) {
            dots[x].setImageDrawable(unselectedDot);
        }
        dots[i].setImageDrawable(selectedDot);
    }
}
