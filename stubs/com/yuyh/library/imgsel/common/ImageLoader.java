// Stand-in for the image selector's (com.yuyh.library.imgsel) thumbnail loader interface.
package com.yuyh.library.imgsel.common;

import android.content.Context;
import android.widget.ImageView;

public interface ImageLoader {
    void displayImage(Context context, String path, ImageView imageView);
}
