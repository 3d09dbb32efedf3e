/*
 * Holds one page of favorited songs, plus a next cursor. Each entry pairs an id and a creation
 * time with the song's details.
 */
package com.qualavan.android.bean;

import java.util.ArrayList;

public class UserSongsDto {
    public String next;
    public ArrayList<FavDto> results;

    public class FavDto {
        public long id;
        public MusicDto song;
        public long created_at;
    }

    public class MusicDto{
        public long id;
        public String title;
        public String src;
        public String author;
        public String album_name;
        public String cover;
    }
}
