package com.renrovo.juventus.jtv.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.widget.ImageView;

import com.bumptech.glide.j_2;
import com.bumptech.glide.load.a;
import com.bumptech.glide.load.o.q;
import com.bumptech.glide.load.q.e.c_2;
import com.bumptech.glide.r.g_2;
import com.bumptech.glide.r.h_2;
import com.renrovo.juventus.jtv.data.models.Image;

import java.util.List;

/**
 * Each load uses the context of the target ImageView.
 */
public class ImageUtils {

    public static final String TAG = "ImageUtils";

    /**
     * Loads the href of the first image. A null list, an empty list or a null first entry passes
     * an empty url instead of throwing.
     */
    public static void loadImage(ImageView imageView, List<Image> imgs){
        loadImage(imageView, imgs !=null && imgs.size()>0 && imgs.get(0)!=null ? imgs.get(0).href : "") ;
    }

    public static void loadImageRounded(ImageView imageView, String url){
        Context context = imageView.getContext();
         com.bumptech.glide.c_2.e(context).a(url)
                 .a(h_2.J())
                 .a(c_2.c())
                 .a(imageView);
    }

    public static void loadImage(ImageView imageView, String url ){
        Context context = imageView.getContext();
           ((j_2) com.bumptech.glide.c_2.e(context).a(url)
                   .b())
                   .a(h_2.I())
                   .a(c_2.c())
                   .a(imageView);
    }


    public static void loadImageRounded(ImageView imageView, String url, Drawable imageFallback){
        Context context = imageView.getContext();
         ((j_2) com.bumptech.glide.c_2.e(context).a(url)
                 .a(imageFallback))
                 .a(h_2.J())
                 .a(c_2.c())
                 .a(imageView);
    }


    public static void loadImage(ImageView imageView, String url,  g_2<Drawable> requestListener){
        Context context = imageView.getContext();
         com.bumptech.glide.c_2.e(context).a(url)
                 .a(h_2.I())
                 .a(c_2.c())
                 .b(new g_2<Drawable>() {
                     @Override
                     public boolean onLoadFailed(q e, Object model, com.bumptech.glide.r.l.j_2<Drawable> target, boolean isFirstResource) {
                         return false;
                     }

                     @Override
                     public boolean onResourceReady(Drawable resource, Object model, com.bumptech.glide.r.l.j_2<Drawable> target, a dataSource,
                             boolean isFirstResource) {
                         return false;
                     }
                 })
                 .a(imageView);
    }

    /**
     * Resolves the resource id into the fallback drawable before delegating.
     */
    public static void loadImageRounded(ImageView imageView, String url, int fallbackImage){

        // Context.getDrawable(int) exists only from API 21, so older devices go through
        // Resources.getDrawable(int).
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            loadImageRounded(imageView, url, imageView.getContext().getDrawable(fallbackImage));
        }else{
            loadImageRounded(imageView, url, imageView.getContext().getResources().getDrawable(fallbackImage));
        }

    }

}
