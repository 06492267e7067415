package com.cylavel.web_albums.photos.application.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * The app's button; its look comes from the layout's background.
 */
public class BGButton extends Button {

    /**
     * Layout inflation calls this two-argument constructor, so without it the class cannot be used
     * in XML.
     */
    public BGButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
