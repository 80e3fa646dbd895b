package com.miveren.cnpchr.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.youth.banner.loader.ImageLoader;

import java.util.List;

public class HomeFragmentBannerAdapter extends ImageLoader {
    private final List<String> paths;

    public HomeFragmentBannerAdapter(List<String> paths) {
        this.paths = paths;
    }

    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        Glide.with(context).load(path).into(imageView);
    }
}
