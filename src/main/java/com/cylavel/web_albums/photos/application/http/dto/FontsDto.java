/*
 * Mutable holder of one font entry's id, name, image and path.
 */
package com.cylavel.web_albums.photos.application.http.dto;

public class FontsDto {
    public int id;
    public String name;
    public String image;
    public String path;
}
