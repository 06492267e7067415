/*
 * Callback for a tap on a list row, giving the tapped view and the row's adapter position.
 */
package com.cylavel.web_albums.photos.application.base.recyclerview;

import android.view.View;

public interface OnItemListener {
    void onItem(View view, int position);
}
