package com.branoro.aircondition.obm.tools;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

/**
 * Picture loading with Glide.
 */
public class ImageLoaderUtils {

    /**
     * Sets Glide up for the process (App calls it once at start).
     */
    public static void initImageLoader(Context context) {
        Glide.get(context.getApplicationContext());
    }

    /**
     * Shows the picture at url (http(s) address, file path or content/file URI) in imageView.
     * defaultRes, when not 0, is shown while loading and when loading fails.
     */
    public static void disPlay(String url, ImageView imageView, int defaultRes) {
        RequestOptions options = new RequestOptions();
        if (defaultRes != 0) {
            options = options.placeholder(defaultRes).error(defaultRes);
        }
        Glide.with(imageView).load(url).apply(options).into(imageView);
    }
}
