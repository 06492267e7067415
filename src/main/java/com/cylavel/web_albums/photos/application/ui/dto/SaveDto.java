/*
 * Carries a single id string, with no other data or behaviour.
 */
package com.cylavel.web_albums.photos.application.ui.dto;

public class SaveDto {

    public String id;
}
