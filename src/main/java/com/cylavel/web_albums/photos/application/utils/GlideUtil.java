/*
 * Wraps Glide image loading in static helpers that share one Context and one RequestManager, both
 * set by init. Every loader except loadRoundPicture first calls isInit and returns without loading
 * when init has not run or the target view is null. The URL and local-path loaders build each
 * request from the view's own context. The resource-id, no-default and rounded loaders go through
 * the shared RequestManager. clearAll and clearMemory act on the Glide instance of the stored
 * Context.
 */
package com.cylavel.web_albums.photos.application.utils;

import android.content.Context;
import android.util.Log;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.cylavel.web_albums.R;

/**
 * Glide⼯具类
 */
public class GlideUtil {

    public static final String TAG = "GlideUtil";

    /**
     * Set only by init; isInit and both cache-clearing methods need it to be non-null.
     */
    private static Context mContext;
    /**
     * Bound to the Context passed to init, so loads made through it follow the lifecycle Glide
     * derives from that context, not from the target view.
     */
    private static RequestManager mRequestManager;
    private static RequestOptions mDefaultImgOptions;


    //1.初始化

    public static void init(Context context) {
        //context变量同步更新
        mContext = context;
        //初始化⼀个RequestManager对象，在后续的图⽚加载过程中需要使⽤它
        mRequestManager = Glide.with(context);
        // Empty default options; loadRoundPicture reads its placeholder id when it is given -1.
        mDefaultImgOptions = new RequestOptions();
    }

    /**
     * Checks only that init has run; returning false lets callers skip the load instead of
     * reaching a null RequestManager.
     */
    public static boolean isInit() {
        if (mContext == null || mRequestManager == null) {
            Log.i(TAG, "GlideUtil" + "not init");
            return false;
        }
        return true;
    }

    public static void loadPicture(String url, ImageView view) {
        // Passing -1 makes the three-argument overload use R.drawable.default_image as the
        // placeholder.
        loadPicture(url, view, -1);

    }

    public static void loadPicture(int resource, ImageView view) {
        if (!isInit())
            return;
        if (view == null)
            return;
        // No placeholder, scaling or priority options here, so Glide's defaults apply to the
        // resource.
        mRequestManager.load(resource).into(view);
    }

    public static void loadPicture(String url, ImageView imageView, int defaultImgResId) {
        if (!isInit())
            return;
        if (imageView == null)
            return;
        // For example, -1 becomes default_image, and any other id, including 0, is used as given.
        defaultImgResId = defaultImgResId == -1 ? R.drawable.default_image :
                defaultImgResId;
        RequestOptions requestOptions = new RequestOptions()
                .fitCenter()
                .placeholder(defaultImgResId);
        // Takes a request manager from the view's context instead of the shared one, so this load
        // follows the view's host; dontAnimate shows the result without Glide's transition.
        Glide.with(imageView.getContext())
                .load(url)
                .apply(requestOptions)
                .dontAnimate()
                .into(imageView);
    }

    public static void loadLocal(String local, ImageView imageView, int defaultImgResId) {
        if (!isInit())
            return;
        if (imageView == null)
            return;
        defaultImgResId = defaultImgResId == -1 ? R.drawable.default_image :
                defaultImgResId;
        // centerCrop fills the view and cuts off the overflow, where loadPicture uses fitCenter to
        // show the whole image.
        RequestOptions requestOptions = new RequestOptions()
                .centerCrop()
                .placeholder(defaultImgResId);
        Glide.with(imageView.getContext())
                .load(local)
                .apply(requestOptions)
                .dontAnimate()
                .into(imageView);
    }

    public static void loadPictureNoDefault(String url, ImageView view) {
        if (!isInit())
            return;
        if (view == null)
            return;
        // High priority, with no placeholder or error image, so the view keeps its current content
        // until the load finishes.
        mRequestManager
                .load(url)
                .apply(new RequestOptions().priority(Priority.HIGH))
                .into(view);
    }

    public static void loadPicture(int resId, ImageView view, int defaultImgResId) {
        if (!isInit())
            return;
        if (view == null)
            return;
        // Unlike the URL overload, -1 is not mapped here: defaultImgResId is used as given for
        // both the placeholder and the error image.
        mRequestManager
                .load(resId)

                .apply(new RequestOptions()
                        .centerCrop()
                        .placeholder(defaultImgResId)
                        .error(defaultImgResId)
                        .priority(Priority.HIGH)
                ).into(view);

    }


    /**
     * 加载圆⻆图⽚
     *
     * @param url            加载地址
     * @param view           展⽰的view控件
     * @param corner         圆⻆弧度
     * @param transformation 额外的图⽚处理，可为null
     */


    public static void loadRoundPicture(String url, ImageView view, int corner, BitmapTransformation transformation, @DrawableRes int defaultImgResId) {
        // Skipping the memory cache makes each call decode again from the disk cache or the
        // source.
        RequestOptions requestOptions = new RequestOptions().skipMemoryCache(true);//跳过内存缓存
        if (defaultImgResId == -1) {
            requestOptions = requestOptions.placeholder(mDefaultImgOptions.getPlaceholderId());//占位图
        } else {
            requestOptions = requestOptions.placeholder(defaultImgResId);//占位图
        }
        if (transformation == null) {
            requestOptions = requestOptions.transform(new RoundedCorners(corner));//设置圆⻆
        } else {
            // transforms applies the extra transformation first and RoundedCorners last, so the
            // corners are cut on the already processed image.
            requestOptions = requestOptions.transforms(transformation, new RoundedCorners(corner));//图片处理和圆角
        }
        mRequestManager.load(url)
                .apply(requestOptions)
                .into(view);
    }


    /**
     * 清理图⽚缓存
     */
    public static void clearAll() {
        // Glide requires clearDiskCache off the main thread and clearMemory on it, so the two are
        // split; both use the Context stored by init.
        new Thread() {
            @Override
            public void run() {
                Glide.get(mContext).clearDiskCache();
            }
        }.start();
        Glide.get(mContext).clearMemory();
    }

    /**
     * 清理内存缓存
     */
    public static void clearMemory() {
        Glide.get(mContext).clearMemory();
    }
}
