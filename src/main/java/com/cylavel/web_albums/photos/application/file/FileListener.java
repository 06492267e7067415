/*
 * Callbacks FileService invokes when an upload or download finishes or fails.
 */
package com.cylavel.web_albums.photos.application.file;

public interface FileListener {
    void finish();
    void error();

}
