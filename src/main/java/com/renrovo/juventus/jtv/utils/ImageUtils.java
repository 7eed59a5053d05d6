/*
 * Wraps Glide to load a URL into an ImageView with a cross-fade, either center-cropped or
 * circle-cropped. Each overload takes its Context from the ImageView itself. The list and
 * drawable-resource variants resolve their input and delegate to the URL-based overloads. The
 * listener variant forwards Glide's callbacks to a caller-supplied listener that may be null.
 */
package com.renrovo.juventus.jtv.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.renrovo.juventus.jtv.data.models.Image;

import java.util.List;

public class ImageUtils {

    public static final String TAG = "ImageUtils";

    /**
     * Loads the href of the first image in the list; a null or empty list, or a null first
     * element, loads an empty string instead.
     */
    public static void loadImage(ImageView imageView, List<Image> imgs){
        loadImage(imageView, imgs !=null && imgs.size()>0 && imgs.get(0)!=null ? imgs.get(0).href : "") ;
    }

    public static void loadImageRounded(ImageView imageView, String url){
        Context context = imageView.getContext();
         Glide.with(context).load(url)
                 .apply(RequestOptions.circleCropTransform())
                 .transition(DrawableTransitionOptions.withCrossFade())
                 .into(imageView);
    }

    public static void loadImage(ImageView imageView, String url ){
        Context context = imageView.getContext();
           ((RequestBuilder) Glide.with(context).load(url)
                   .centerCrop())
                   .apply(RequestOptions.centerCropTransform())
                   .transition(DrawableTransitionOptions.withCrossFade())
                   .into(imageView);
    }


    /**
     * The fallback drawable is set as a Glide placeholder, which is shown in the view while the
     * request is in progress.
     */
    public static void loadImageRounded(ImageView imageView, String url, Drawable imageFallback){
        Context context = imageView.getContext();
         ((RequestBuilder) Glide.with(context).load(url)
                 .placeholder(imageFallback))
                 .apply(RequestOptions.circleCropTransform())
                 .transition(DrawableTransitionOptions.withCrossFade())
                 .into(imageView);
    }


    /**
     * Center-crops like the plain loader, but wraps the caller's listener so that a null listener
     * is allowed.
     */
    public static void loadImage(ImageView imageView, String url,  final RequestListener<Drawable> requestListener){
        Context context = imageView.getContext();
         Glide.with(context).load(url)
                 .apply(RequestOptions.centerCropTransform())
                 .transition(DrawableTransitionOptions.withCrossFade())
                 .listener(new RequestListener<Drawable>() {
                     @Override
                     public boolean onLoadFailed(GlideException e, Object model, com.bumptech.glide.request.target.Target<Drawable> target, boolean isFirstResource) {
                         // Returning false lets Glide handle the failure itself; a null listener
                         // always yields false, and a non-null one decides.
                         return requestListener != null && requestListener.onLoadFailed(e, model, target, isFirstResource);
                     }

                     @Override
                     public boolean onResourceReady(Drawable resource, Object model, com.bumptech.glide.request.target.Target<Drawable> target, DataSource dataSource,
                             boolean isFirstResource) {
                         // Likewise, false here lets Glide put the drawable into the view; true
                         // from the caller's listener means that listener handles the resource
                         // itself.
                         return requestListener != null && requestListener.onResourceReady(resource, model, target, dataSource, isFirstResource);
                     }
                 })
                 .into(imageView);
    }

    /**
     * Resolves a drawable resource id and delegates to the placeholder overload.
     */
    public static void loadImageRounded(ImageView imageView, String url, int fallbackImage){

        // Context.getDrawable exists only from API 21; older devices use the deprecated
        // Resources.getDrawable.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            loadImageRounded(imageView, url, imageView.getContext().getDrawable(fallbackImage));
        }else{
            loadImageRounded(imageView, url, imageView.getContext().getResources().getDrawable(fallbackImage));
        }

    }

}
