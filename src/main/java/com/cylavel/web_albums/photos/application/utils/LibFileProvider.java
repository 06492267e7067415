package com.cylavel.web_albums.photos.application.utils;

import androidx.core.content.FileProvider;

/**
 * 自定义实现Provider
 */

public class LibFileProvider extends FileProvider {

}
