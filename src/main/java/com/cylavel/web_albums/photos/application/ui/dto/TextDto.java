/*
 * Row model read by TextAdapter and HorizalBannerAdapter; select starts false.
 */
package com.cylavel.web_albums.photos.application.ui.dto;

public class TextDto {

    public String id;
    public String name;
    public Boolean select = false;
    public String context;
}
