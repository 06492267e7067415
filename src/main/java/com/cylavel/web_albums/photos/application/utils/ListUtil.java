/*
 * Treats a null list and a list of size zero alike as empty, so callers need one check.
 */
package com.cylavel.web_albums.photos.application.utils;

import java.util.List;

public class ListUtil {
    public static boolean isEmpty(List list) {
        if (list == null) {
            return true;
        }
        if (list.size() == 0) {
            return true;
        }
        return false;
    }
}
