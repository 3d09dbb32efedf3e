/*
 * Bundles the media-related parts returned for a channel: the channel itself plus optional movie,
 * video, music, sticker, product, vote and sound data and chat logs. Six parts are private and
 * reached through getters and setters. The product, sound and chatLogs fields are public, and only
 * product also has accessors, so sound and chatLogs are read and written directly.
 */
package com.qualavan.android.bean;

import java.util.List;

public class ChannelMediaInfoDto extends BaseDto {

    private static final long serialVersionUID = -3517937601962382329L;
    private NewChannelInfoDetailChannelDto channel;
    private ChannelMovieInfoDto movie;
    private ChannelVideoInfoDto video;
    private ChannelMusicInfoDto music;
    private ChannelStickerInfoDto sticker;
    /**
     * Public and also wrapped by getProduct and setProduct, so both routes reach the same field.
     */
    public ProductInfoDto product;
    private VoteInfoDto vote;
    public SenseAudioDataDto sound;

    public List<ChatLog> chatLogs;

    public NewChannelInfoDetailChannelDto getChannel() {
        return channel;
    }

    public ChannelMovieInfoDto getMovie() {
        return movie;
    }

    public ChannelMusicInfoDto getMusic() {
        return music;
    }

    public ProductInfoDto getProduct() {
        return product;
    }

    public ChannelStickerInfoDto getSticker() {
        return sticker;
    }

    public ChannelVideoInfoDto getVideo() {
        return video;
    }

    public VoteInfoDto getVote() {
        return vote;
    }

    public void setChannel(NewChannelInfoDetailChannelDto channel) {
        this.channel = channel;
    }

    public void setMovie(ChannelMovieInfoDto movie) {
        this.movie = movie;
    }

    public void setMusic(ChannelMusicInfoDto music) {
        this.music = music;
    }

    public void setProduct(ProductInfoDto product) {
        this.product = product;
    }

    public void setSticker(ChannelStickerInfoDto sticker) {
        this.sticker = sticker;
    }

    public void setVideo(ChannelVideoInfoDto video) {
        this.video = video;
    }

    public void setVote(VoteInfoDto vote) {
        this.vote = vote;
    }
}
