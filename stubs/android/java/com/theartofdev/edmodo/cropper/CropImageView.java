/*
 * Local replacement for CropImageView of the Android Image Cropper library
 * (com.theartofdev.edmodo.cropper), which is not served to this build. It keeps the package, the
 * names and the signatures of exactly the members the app calls, and crops for real: the picture
 * is decoded into a Bitmap, the user moves or resizes the crop window, and the window's part of
 * the Bitmap is written to the Uri the caller gives. Work runs on the calling thread and the
 * listeners are called before the "Async" methods return.
 */
package com.theartofdev.edmodo.cropper;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.exifinterface.media.ExifInterface;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Shows a picture fitted to the view with a crop window over it, and crops it on request.
 */
public class CropImageView extends View {

    /** Longest side a loaded picture is decoded to. */
    private static final int MAX_DECODE_SIDE = 2048;
    /** The initial window leaves this share of the picture free on each side, as the library. */
    private static final float INITIAL_PADDING = 0.1f;

    public enum CropShape {RECTANGLE, OVAL}

    public enum ScaleType {FIT_CENTER}

    public enum Guidelines {ON}

    public interface OnSetImageUriCompleteListener {
        void onSetImageUriComplete(CropImageView view, Uri uri, Exception error);
    }

    public interface OnCropImageCompleteListener {
        void onCropImageComplete(CropImageView view, CropResult result);
    }

    /**
     * Outcome of a crop: the Uri written to, or the error that stopped it. The bitmap stays null
     * when the crop is saved to a Uri, as in the library.
     */
    public static class CropResult {
        private final Bitmap bitmap;
        private final Uri uri;
        private final Exception error;

        CropResult(Bitmap bitmap, Uri uri, Exception error) {
            this.bitmap = bitmap;
            this.uri = uri;
            this.error = error;
        }

        public Bitmap getBitmap() {
            return bitmap;
        }

        public Uri getUri() {
            return uri;
        }

        public Exception getError() {
            return error;
        }
    }

    private OnSetImageUriCompleteListener onSetImageUriCompleteListener;
    private OnCropImageCompleteListener onCropImageCompleteListener;

    private Bitmap bitmap;
    /** The crop window in bitmap pixels. */
    private final RectF cropRect = new RectF();
    private CropShape cropShape = CropShape.RECTANGLE;
    private boolean showGuidelines;
    private boolean showCropOverlay = true;
    private boolean fixedAspectRatio;
    private int aspectRatioX = 1;
    private int aspectRatioY = 1;

    /** Fit-centre mapping from bitmap pixels to view pixels, updated on every draw. */
    private float scale = 1f;
    private float imageLeft;
    private float imageTop;

    /** Corner being dragged (0 top-left, 1 top-right, 2 bottom-left, 3 bottom-right) or -1. */
    private int touchedCorner = -1;
    private boolean movingWindow;
    private float lastX;
    private float lastY;

    private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Paint dimPaint = new Paint();
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint guidelinePaint = new Paint();
    private final Path dimPath = new Path();
    private final RectF viewCropRect = new RectF();
    private final RectF viewImageRect = new RectF();

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        dimPaint.setColor(Color.argb(119, 0, 0, 0));
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
        guidelinePaint.setColor(Color.argb(170, 255, 255, 255));
        guidelinePaint.setStrokeWidth(getResources().getDisplayMetrics().density);
        dimPath.setFillType(Path.FillType.EVEN_ODD);
    }

    public void setOnSetImageUriCompleteListener(OnSetImageUriCompleteListener listener) {
        onSetImageUriCompleteListener = listener;
    }

    public void setOnCropImageCompleteListener(OnCropImageCompleteListener listener) {
        onCropImageCompleteListener = listener;
    }

    public void setCropShape(CropShape cropShape) {
        this.cropShape = cropShape;
        invalidate();
    }

    /**
     * Only FIT_CENTER exists here; the picture is always fitted to the view.
     */
    public void setScaleType(ScaleType scaleType) {
    }

    public void setGuidelines(Guidelines guidelines) {
        showGuidelines = guidelines == Guidelines.ON;
        invalidate();
    }

    public void setAspectRatio(int aspectRatioX, int aspectRatioY) {
        this.aspectRatioX = aspectRatioX;
        this.aspectRatioY = aspectRatioY;
        resetCropRect();
    }

    public void setFixedAspectRatio(boolean fixedAspectRatio) {
        this.fixedAspectRatio = fixedAspectRatio;
        resetCropRect();
    }

    public void setShowCropOverlay(boolean showCropOverlay) {
        this.showCropOverlay = showCropOverlay;
        invalidate();
    }

    /**
     * Accepted for the library's signature: loading is synchronous here, so there is no progress
     * to show.
     */
    public void setShowProgressBar(boolean showProgressBar) {
    }

    /**
     * Accepted for the library's signature: this replacement does not zoom.
     */
    public void setAutoZoomEnabled(boolean autoZoomEnabled) {
    }

    /**
     * Accepted for the library's signature: this replacement does not zoom.
     */
    public void setMaxZoom(int maxZoom) {
    }

    /**
     * Decodes the picture at uri (turned upright by its EXIF orientation), shows it with a new
     * crop window, then reports to the OnSetImageUriCompleteListener, with the error if it could
     * not be read.
     */
    public void setImageUriAsync(Uri uri) {
        Exception error = null;
        try {
            bitmap = decodeUpright(uri);
            resetCropRect();
        } catch (Exception e) {
            bitmap = null;
            error = e;
        }
        invalidate();
        if (onSetImageUriCompleteListener != null)
            onSetImageUriCompleteListener.onSetImageUriComplete(this, uri, error);
    }

    /**
     * Turns the picture by degrees (clockwise when positive) and resets the crop window.
     */
    public void rotateImage(int degrees) {
        if (bitmap == null)
            return;
        bitmap = rotate(bitmap, degrees);
        resetCropRect();
    }

    /**
     * Writes the part of the picture inside the crop window to saveUri in the given format, then
     * reports a CropResult with that Uri, or with the error, to the OnCropImageCompleteListener.
     */
    public void saveCroppedImageAsync(Uri saveUri, Bitmap.CompressFormat saveCompressFormat, int saveCompressQuality) {
        CropResult result;
        try {
            if (bitmap == null)
                throw new IllegalStateException("No image to crop");
            int left = Math.max(0, Math.round(cropRect.left));
            int top = Math.max(0, Math.round(cropRect.top));
            int width = Math.min(bitmap.getWidth() - left, Math.round(cropRect.width()));
            int height = Math.min(bitmap.getHeight() - top, Math.round(cropRect.height()));
            Bitmap cropped = Bitmap.createBitmap(bitmap, left, top, Math.max(1, width), Math.max(1, height));
            // A file Uri is written directly, as ContentResolver already reads one.
            OutputStream out = ContentResolver.SCHEME_FILE.equals(saveUri.getScheme())
                    ? new FileOutputStream(saveUri.getPath())
                    : getContext().getContentResolver().openOutputStream(saveUri);
            if (out == null)
                throw new IOException("Cannot write to " + saveUri);
            try {
                cropped.compress(saveCompressFormat, saveCompressQuality, out);
            } finally {
                out.close();
            }
            result = new CropResult(null, saveUri, null);
        } catch (Exception e) {
            result = new CropResult(null, saveUri, e);
        }
        if (onCropImageCompleteListener != null)
            onCropImageCompleteListener.onCropImageComplete(this, result);
    }

    private Bitmap decodeUpright(Uri uri) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        InputStream in = openInput(uri);
        try {
            BitmapFactory.decodeStream(in, null, options);
        } finally {
            in.close();
        }
        options.inSampleSize = 1;
        while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > MAX_DECODE_SIDE)
            options.inSampleSize *= 2;
        options.inJustDecodeBounds = false;

        Bitmap decoded;
        in = openInput(uri);
        try {
            decoded = BitmapFactory.decodeStream(in, null, options);
        } finally {
            in.close();
        }
        if (decoded == null)
            throw new IOException("Not an image: " + uri);

        int degrees;
        in = openInput(uri);
        try {
            degrees = new ExifInterface(in).getRotationDegrees();
        } catch (IOException | RuntimeException e) {
            // Unreadable orientation data leaves the picture as decoded.
            degrees = 0;
        } finally {
            in.close();
        }
        return degrees == 0 ? decoded : rotate(decoded, degrees);
    }

    private InputStream openInput(Uri uri) throws IOException {
        InputStream in = getContext().getContentResolver().openInputStream(uri);
        if (in == null)
            throw new IOException("Cannot read " + uri);
        return in;
    }

    private static Bitmap rotate(Bitmap source, int degrees) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
    }

    /**
     * Centres a window on the picture that leaves INITIAL_PADDING free on each side and, when the
     * ratio is fixed, has that ratio.
     */
    private void resetCropRect() {
        if (bitmap != null) {
            float width = bitmap.getWidth();
            float height = bitmap.getHeight();
            float cropWidth = width * (1 - 2 * INITIAL_PADDING);
            float cropHeight = height * (1 - 2 * INITIAL_PADDING);
            if (fixedAspectRatio) {
                float ratio = (float) aspectRatioX / aspectRatioY;
                if (cropWidth / cropHeight > ratio)
                    cropWidth = cropHeight * ratio;
                else
                    cropHeight = cropWidth / ratio;
            }
            cropRect.set((width - cropWidth) / 2, (height - cropHeight) / 2,
                    (width + cropWidth) / 2, (height + cropHeight) / 2);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap == null)
            return;
        int viewWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        int viewHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        scale = Math.min((float) viewWidth / bitmap.getWidth(), (float) viewHeight / bitmap.getHeight());
        imageLeft = getPaddingLeft() + (viewWidth - bitmap.getWidth() * scale) / 2;
        imageTop = getPaddingTop() + (viewHeight - bitmap.getHeight() * scale) / 2;
        viewImageRect.set(imageLeft, imageTop, imageLeft + bitmap.getWidth() * scale, imageTop + bitmap.getHeight() * scale);
        canvas.drawBitmap(bitmap, null, viewImageRect, bitmapPaint);
        if (!showCropOverlay)
            return;

        viewCropRect.set(imageLeft + cropRect.left * scale, imageTop + cropRect.top * scale,
                imageLeft + cropRect.right * scale, imageTop + cropRect.bottom * scale);
        dimPath.reset();
        dimPath.addRect(viewImageRect, Path.Direction.CW);
        if (cropShape == CropShape.OVAL) {
            dimPath.addOval(viewCropRect, Path.Direction.CW);
            canvas.drawPath(dimPath, dimPaint);
            canvas.drawOval(viewCropRect, borderPaint);
        } else {
            dimPath.addRect(viewCropRect, Path.Direction.CW);
            canvas.drawPath(dimPath, dimPaint);
            canvas.drawRect(viewCropRect, borderPaint);
        }
        if (showGuidelines) {
            for (int i = 1; i < 3; i++) {
                float x = viewCropRect.left + viewCropRect.width() * i / 3;
                float y = viewCropRect.top + viewCropRect.height() * i / 3;
                canvas.drawLine(x, viewCropRect.top, x, viewCropRect.bottom, guidelinePaint);
                canvas.drawLine(viewCropRect.left, y, viewCropRect.right, y, guidelinePaint);
            }
        }
    }

    /**
     * Dragging a corner resizes the window (keeping a fixed ratio); dragging inside moves it. The
     * window always stays on the picture.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null || !showCropOverlay || scale <= 0)
            return false;
        float x = (event.getX() - imageLeft) / scale;
        float y = (event.getY() - imageTop) / scale;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touchedCorner = cornerAt(x, y, 24 * getResources().getDisplayMetrics().density / scale);
                movingWindow = touchedCorner < 0 && cropRect.contains(x, y);
                lastX = x;
                lastY = y;
                return touchedCorner >= 0 || movingWindow;
            case MotionEvent.ACTION_MOVE:
                if (touchedCorner >= 0)
                    resizeFromCorner(x, y);
                else if (movingWindow)
                    cropRect.offset(clamp(x - lastX, -cropRect.left, bitmap.getWidth() - cropRect.right),
                            clamp(y - lastY, -cropRect.top, bitmap.getHeight() - cropRect.bottom));
                lastX = x;
                lastY = y;
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touchedCorner = -1;
                movingWindow = false;
                return true;
            default:
                return false;
        }
    }

    private int cornerAt(float x, float y, float touchRadius) {
        float[][] corners = {{cropRect.left, cropRect.top}, {cropRect.right, cropRect.top},
                {cropRect.left, cropRect.bottom}, {cropRect.right, cropRect.bottom}};
        for (int i = 0; i < corners.length; i++) {
            if (Math.abs(x - corners[i][0]) <= touchRadius && Math.abs(y - corners[i][1]) <= touchRadius)
                return i;
        }
        return -1;
    }

    /**
     * The corner opposite the dragged one stays put; width and height follow the finger within
     * the picture and, when the ratio is fixed, height follows width.
     */
    private void resizeFromCorner(float x, float y) {
        boolean growsLeft = touchedCorner == 0 || touchedCorner == 2;
        boolean growsUp = touchedCorner == 0 || touchedCorner == 1;
        float anchorX = growsLeft ? cropRect.right : cropRect.left;
        float anchorY = growsUp ? cropRect.bottom : cropRect.top;
        float availableWidth = growsLeft ? anchorX : bitmap.getWidth() - anchorX;
        float availableHeight = growsUp ? anchorY : bitmap.getHeight() - anchorY;
        float minSize = Math.min(bitmap.getWidth(), bitmap.getHeight()) * 0.1f;

        float width = clamp(growsLeft ? anchorX - x : x - anchorX, minSize, availableWidth);
        float height = clamp(growsUp ? anchorY - y : y - anchorY, minSize, availableHeight);
        if (fixedAspectRatio) {
            float ratio = (float) aspectRatioX / aspectRatioY;
            height = width / ratio;
            if (height > availableHeight) {
                height = availableHeight;
                width = height * ratio;
            }
        }
        cropRect.set(growsLeft ? anchorX - width : anchorX, growsUp ? anchorY - height : anchorY,
                growsLeft ? anchorX : anchorX + width, growsUp ? anchorY : anchorY + height);
    }

    private static float clamp(float value, float min, float max) {
        return Math.max(min, Math.min(max, value));
    }
}
