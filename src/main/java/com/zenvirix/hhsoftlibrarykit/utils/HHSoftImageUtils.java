/*
 * Every method starts a Glide request for the path and applies the same placeholder, error and
 * fallback image, adding a crop or corner transformation where the shape calls for it. Glide.with
 * ties each request to the given context.
 */
package com.zenvirix.hhsoftlibrarykit.utils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

/**
 * Loads an address or a local file path into an ImageView through Glide. The default image shows
 * while loading and stays when the load fails.
 */
public class HHSoftImageUtils {

    /**
     * Corner radius of loadRoundImage, in dp.
     */
    private static final float ROUND_RADIUS_DP = 5;

    public static void loadImage(Context context, int defaultImageId, String path, ImageView imageView) {
        Glide.with(context).load(path).apply(defaultOptions(defaultImageId)).into(imageView);
    }

    public static void loadRoundImage(Context context, int defaultImageId, String path, ImageView imageView) {
        // At density 3 the radius is 15 px; the floor of 1 keeps RoundedCorners from getting 0,
        // which it rejects.
        int radius = Math.max(1, Math.round(ROUND_RADIUS_DP * context.getResources().getDisplayMetrics().density));
        Glide.with(context).load(path)
                .apply(defaultOptions(defaultImageId).transforms(new CenterCrop(), new RoundedCorners(radius)))
                .into(imageView);
    }

    public static void loadCircleImage(Context context, int defaultImageId, String path, ImageView imageView) {
        Glide.with(context).load(path).apply(defaultOptions(defaultImageId).circleCrop()).into(imageView);
    }

    private static RequestOptions defaultOptions(int defaultImageId) {
        // The placeholder shows while loading, the error image after a failed load and the
        // fallback when path is null, all from one image id.
        return new RequestOptions().placeholder(defaultImageId).error(defaultImageId).fallback(defaultImageId);
    }
}
