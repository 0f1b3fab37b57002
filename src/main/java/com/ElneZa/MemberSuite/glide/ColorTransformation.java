package com.ElneZa.MemberSuite.glide;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.security.MessageDigest;

/**
 * Tints an image with a colour when it is not a picture of its own, i.e. when the url is empty
 * (the image is then a default drawable): every opaque pixel takes the colour, transparency is
 * kept. A real picture (url with a value) is left as it is.
 */
public class ColorTransformation extends BitmapTransformation {

    private static final String ID = "com.ElneZa.MemberSuite.glide.ColorTransformation";
    private static final byte[] ID_BYTES = ID.getBytes(CHARSET);

    private final String url;
    private final int color;

    public ColorTransformation(String url, int color) {
        this.url = url == null ? "" : url;
        this.color = color;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        if (!TextUtils.isEmpty(url)) {
            return toTransform;
        }
        Bitmap result = pool.get(toTransform.getWidth(), toTransform.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        paint.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(toTransform, 0, 0, paint);
        canvas.setBitmap(null);
        return result;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(ID_BYTES);
        messageDigest.update((url + "#" + color).getBytes(CHARSET));
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof ColorTransformation)) {
            return false;
        }
        ColorTransformation other = (ColorTransformation) o;
        return url.equals(other.url) && color == other.color;
    }

    @Override
    public int hashCode() {
        return (ID.hashCode() * 31 + url.hashCode()) * 31 + color;
    }
}
