/*
 * Public-field record for one music track; MusicAdapter compares musicPath against
 * MediaHelper.playLink.
 */
package com.cylavel.web_albums.photos.application.ui.dto;

public class MusicDto {

    public String musicPath;
    public String name;
    public String singer;
    public int orderNumber;
    public String status;
    public String id;
    public String updateAt;

    public boolean select = false;
}
