/*
 * Public-field record linking an album's path, name and id to a template, music, a number and a
 * marked flag.
 */
package com.cylavel.web_albums.photos.application.ui.dto;

public class ModelListDto {

    public String albumPath;
    public String albumName;
    public String albumId;

    public String path;
    public Integer templateId;
    public String templateName;
    public String musicName;
    public String musicPath;
    public Integer number;
    public Boolean ismarked;
}
