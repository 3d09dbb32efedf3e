/*
 * Plain public-field record; avatar and avatar_url are separate strings, and nothing here chooses
 * between them.
 */
package com.qualavan.android.bean;

/**
 * User of a radio session; type "mobile" is a user without an account page.
 */
public class RadioUserDto extends BaseDto {
    private static final long serialVersionUID = 573411480205694271L;

    public long id;
    public String name;
    public String username;
    public String avatar;
    public String avatar_url;
    public String type;
}
