/*
 * Lets the banner load each image with Glide, from whatever path object the banner supplies for
 * that page.
 */
package com.miveren.cnpchr.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.youth.banner.loader.ImageLoader;

import java.util.List;

public class HomeFragmentBannerAdapter extends ImageLoader {
    public HomeFragmentBannerAdapter(List<String> paths) {
    }

    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        Glide.with(context).load(path).into(imageView);
    }
}
