/*
 * Opens the camera and album screens of the ISNav image selector with fixed styling, and reads
 * back the chosen paths. init must run first, because it registers the Glide-based loader that
 * ISNav calls to display images. Each open method builds a config and starts its screen under the
 * caller's request code. getPaths then reads the picked paths from the result Intent.
 */
package com.cylavel.web_albums.photos.application.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.cylavel.web_albums.R;
import com.yuyh.library.imgsel.ISNav;
import com.yuyh.library.imgsel.common.ImageLoader;
import com.yuyh.library.imgsel.config.ISCameraConfig;
import com.yuyh.library.imgsel.config.ISListConfig;

import java.util.List;

public class PictureSelectorUtil {

    public static void init() {
        ISNav.getInstance().init(new ImageLoader() {
            @Override
            public void displayImage(Context context, String path, ImageView imageView) {
                // Loads each path with Glide's default options through a request manager from the
                // context the library passes in.
                Glide.with(context).load(path).into(imageView);
            }

        });
    }

    /**
     * 启动相机
     */
    public static void openCamera(Activity context, int requestCode) {

        // The shot goes through a crop step; cropSize(1, 1, 200, 200) asks for a square 200 by 200
        // crop.
        ISCameraConfig config = new ISCameraConfig.Builder()
                .needCrop(true) // 裁剪属性
                .cropSize(1, 1, 200, 200)
                .build();

        ISNav.getInstance().toCameraActivity(context, config, requestCode);

    }

    /**
     * The same camera screen without the crop step, so the photo comes back uncropped.
     */
    public static void openCameraNoCrop(Activity context, int requestCode) {
        ISCameraConfig config = new ISCameraConfig.Builder()
                .needCrop(false)
                .build();

        ISNav.getInstance().toCameraActivity(context, config, requestCode);
    }

    /**
     * 启动单选
     */
    public static void openAluamOne(Activity context, int requestCode) {
        // Single choice with cropping and no camera tile, and with remembering turned off, so the
        // list opens with nothing picked every time.
        ISListConfig config = new ISListConfig.Builder()
                // 是否多选
                .multiSelect(false)
                // 再次进入列表是否记住上次的选择
                .rememberSelected(false)
                // 确定按钮背景色
                .btnBgColor(context.getResources().getColor(R.color.main_color))
                .btnTextColor(Color.WHITE)  // 确定按钮文字颜色
                .statusBarColor(context.getResources().getColor(R.color.main_color))
                // 返回图标ResId
                .backResId(R.drawable.def_nav_ic_back_black)
                .title("选择一张图片")
                .titleColor(context.getResources().getColor(R.color.main_text_color))
                .titleBgColor(context.getResources().getColor(R.color.white))
                .needCrop(true)
                .needCamera(false)
                .maxNum(1)
                .build();

        // The request code lets the caller tell this pick apart from others when the result comes
        // back.
        ISNav.getInstance().toListActivity(context, config, requestCode);

    }
    /** 启动单选，不裁剪
     */
    public static void openAluamOneNoCrop(Activity context, int requestCode) {
        // Differs from openAluamOne only in needCrop(false).
        ISListConfig config = new ISListConfig.Builder()
                // 是否多选
                .multiSelect(false)
                // 再次进入列表是否记住上次的选择
                .rememberSelected(false)
                // 确定按钮背景色
                .btnBgColor(context.getResources().getColor(R.color.main_color))
                .btnTextColor(Color.WHITE)  // 确定按钮文字颜色
                .statusBarColor(context.getResources().getColor(R.color.main_color))
                // 返回图标ResId
                .backResId(R.drawable.def_nav_ic_back_black)
                .title("选择一张图片")
                .titleColor(context.getResources().getColor(R.color.main_text_color))
                .titleBgColor(context.getResources().getColor(R.color.white))
                .needCrop(false)
                .needCamera(false)
                .maxNum(1)
                .build();

        ISNav.getInstance().toListActivity(context, config, requestCode);

    }
    /**
     * 启动多选
     */
    public static void openAluamMore(Activity context, int requestCode, int maxnum) {
        // maxnum caps how many pictures can be picked; this screen also uses ic_back, a white
        // title and a confirm label, unlike the single-choice screens.
        ISListConfig config = new ISListConfig.Builder()
                // 是否多选
                .multiSelect(true)
                // 再次进入列表是否记住上次的选择
                .rememberSelected(false)
                // 确定按钮背景色
                .btnBgColor(context.getResources().getColor(R.color.main_color))
                .btnTextColor(Color.WHITE)  // 确定按钮文字颜色
                .statusBarColor(context.getResources().getColor(R.color.main_color))
                // 返回图标ResId
                .backResId(R.drawable.ic_back)
                .title("选择图片")
                .titleColor(context.getResources().getColor(R.color.white))
                .titleBgColor(context.getResources().getColor(R.color.white))
                .btnText("确认")
                .titleBgColor(context.getResources().getColor(R.color.main_color))
                .needCrop(true)
                .needCamera(false)
                .maxNum(maxnum)
                .build();

        ISNav.getInstance().toListActivity(context, config, requestCode);

    }

    /**
     * 返回路径集合
     */
    public static List<String> getPaths(Intent data) {
        // Returns null when the Intent has no "result" extra, and throws if data itself is null.
        return data.getStringArrayListExtra("result");
    }

}
