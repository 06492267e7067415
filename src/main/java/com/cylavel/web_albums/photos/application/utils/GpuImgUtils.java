/*
 * Builds a filtered copy of a picture with the GPUImage library. Each getGpuImage overload makes
 * its own GPUImage, sets the bitmap, asks getFilter for a new filter of the chosen style and reads
 * back the rendered result. The path overload decodes the file first and renders even for the
 * plain style. The bitmap overload returns its input untouched for a null or plain style.
 */
package com.cylavel.web_albums.photos.application.utils;

import android.content.Context;
import android.graphics.Bitmap;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageDissolveBlendFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageGaussianBlurFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageGlassSphereFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageOverlayBlendFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSharpenFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSketchFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSoftLightBlendFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSwirlFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageToonFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageTwoInputFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageVignetteFilter;

/**
 * Applies one named GPUImage filter to a bitmap; the name strings in getFilter are the styles,
 * and any other name gets the plain filter.
 */
public class GpuImgUtils {
 /**
  * Set anew on every getFilter call.
  */
 private static  GPUImageFilter filter;
    private static int count;

    /**
     * Has no early exit for the plain style, so every call renders and returns a new bitmap; a
     * null sty reaches getFilter.
     */
    public static Bitmap getGpuImage(String path,Context context,String sty){

        Bitmap bitmap= BitmapUtil.decodeBitmapSd(path);
        // A new GPUImage on each call, so no render setup carries over from one call to the next.
        GPUImage  mGpuImage=new GPUImage(context);
        mGpuImage.setImage(bitmap);
        // Uses the returned filter, not the static field, which the next getFilter call replaces.
        GPUImageFilter gpuImageFilter=getFilter(sty);
        // A blend style blends the picture with itself.
        if (gpuImageFilter instanceof GPUImageTwoInputFilter) {
            ((GPUImageTwoInputFilter) gpuImageFilter).setBitmap(bitmap);
        }
        mGpuImage.setFilter(gpuImageFilter);
        // Renders the image through the attached filter and returns the result as a new bitmap.
        return mGpuImage.getBitmapWithFilterApplied();
    }
    public static Bitmap getGpuImage(Bitmap bitmap,Context context,String sty){

        // Returns the same bitmap object, not a copy; this exit also keeps a null style away from
        // getFilter's switch.
        if (sty==null||"正常".equals(sty)) {
            return bitmap;
        }

        GPUImage  mGpuImage=new GPUImage(context);
        mGpuImage.setImage(bitmap);
        GPUImageFilter gpuImageFilter=getFilter(sty);
        if (gpuImageFilter instanceof GPUImageTwoInputFilter) {
            ((GPUImageTwoInputFilter) gpuImageFilter).setBitmap(bitmap);
        }
        mGpuImage.setFilter(gpuImageFilter);
        return mGpuImage.getBitmapWithFilterApplied();
    }
    /**
     * Each call constructs a new filter with the library's default parameters and stores it in the
     * static field before returning it; nothing is cached by name.
     */
    public static GPUImageFilter getFilter(String sty){
      // A null sty throws NullPointerException from the switch. An unmatched name, such as the
      // plain style, gets the plain filter, which leaves the picture as it is.
      switch (sty){
          case "溶解":
              // This case and the next two are GPUImageTwoInputFilter subclasses, so they need the
              // second bitmap that both getGpuImage overloads supply.
              filter=new GPUImageDissolveBlendFilter();
              break;
          case "叠加":
              filter=new GPUImageOverlayBlendFilter();
              break;
          case "柔光混合":
              filter=new GPUImageSoftLightBlendFilter();
              break;
          case "高斯模糊":
              filter=new GPUImageGaussianBlurFilter();
              break;
          case "锐化":
              filter=new GPUImageSharpenFilter();
              break;
          case "素描":
              filter=new GPUImageSketchFilter();
              break;
          case "卡通效果":
              filter=new GPUImageToonFilter();
              break;
          case "晕影":
              filter=new GPUImageVignetteFilter();
              break;
          case "漩涡":
              filter=new GPUImageSwirlFilter();
              break;
          case "水晶球效果":
              filter=new GPUImageGlassSphereFilter();
              break;
          default:
              filter=new GPUImageFilter();
      }

        return filter;

    }


}
