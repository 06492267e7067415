package com.cylavel.web_albums.photos.application.view.listener;

import com.cylavel.web_albums.photos.application.view.crope.StickerItem;

/**
 * Taps on an ImageStickerView: onClick gets the sticker that was selected, outClick a tap that hit
 * no sticker.
 */
public interface ClickListener {
    /**
     * This is called on every tap that hits a sticker, even one that is already selected.
     */
    void onClick(StickerItem stickerItem);

    /**
     * The previous selection is already cleared when this runs.
     */
    void outClick();
}
