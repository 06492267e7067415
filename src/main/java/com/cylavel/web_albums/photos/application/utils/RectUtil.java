package com.cylavel.web_albums.photos.application.utils;

import android.graphics.RectF;

public class RectUtil {

    /**
     * Moves rect so that its centre turns by degrees around (centerX, centerY); the rect keeps its
     * size and stays axis aligned.
     */
    public static void rotateRect(RectF rect, float centerX, float centerY, float degrees) {
        float x = rect.centerX();
        float y = rect.centerY();
        double radians = Math.toRadians(degrees);
        float sin = (float) Math.sin(radians);
        float cos = (float) Math.cos(radians);
        // This is the standard rotation of the centre point. A centre at (10, 0) turned 90° around
        // (0, 0) moves to (0, 10), which is clockwise on screen because y grows downward.
        float newX = centerX + (x - centerX) * cos - (y - centerY) * sin;
        float newY = centerY + (x - centerX) * sin + (y - centerY) * cos;
        rect.offset(newX - x, newY - y);
    }
}
