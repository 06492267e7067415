/*
 * Holds this app's JPUSH_MESSAGE custom permission name as a constant.
 */
package com.cylavel.web_albums;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE="com.cylavel.web_albums.permission.JPUSH_MESSAGE";
    }
}
