/*
 * Pairs two media content holders, a movie and a music entry, behind plain getters and setters;
 * either one stays null until it is set.
 */
package com.qualavan.android.bean;

public class ChatMsgSenseMedia extends BaseDto {
    private static final long serialVersionUID = 9059434742493975330L;
    private ChatMsgSenseMediaContent movie;

    private ChatMsgSenseMediaContent music;


    public ChatMsgSenseMediaContent getMovie() {
        return movie;
    }

    public ChatMsgSenseMediaContent getMusic() {
        return music;
    }

    public void setMovie(ChatMsgSenseMediaContent movie) {
        this.movie = movie;
    }

    public void setMusic(ChatMsgSenseMediaContent music) {
        this.music = music;
    }


}
