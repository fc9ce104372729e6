package com.zalvomex.inspector.ui.base;

import androidx.annotation.CheckResult;
import androidx.annotation.NonNull;

import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;

/**
 * The RequestOptions subclass Glide's annotation processor generates for the app's
 * {@link MyAppGlideModule}; {@link GlideRequests} stores its default options as this type.
 * Automatically generated from {@link com.bumptech.glide.annotation.GlideExtension} annotated
 * classes (there are none, so only the member GlideRequests uses is kept).
 *
 * @see RequestOptions
 */
@SuppressWarnings("deprecation")
public final class GlideOptions extends RequestOptions implements Cloneable {

    @Override
    @NonNull
    @CheckResult
    public GlideOptions apply(@NonNull BaseRequestOptions<?> options) {
        return (GlideOptions) super.apply(options);
    }
}
