/*
 * Holds a video's id, cover, creation time, sticker, source and an optional config with its aspect
 * ratio. ChannelSenseDto reads the cover for images, the source for playback and the config for
 * the ratio.
 */
package com.qualavan.android.bean;

public class ChannelVideoInfoDto extends BaseDto {

    private static final long serialVersionUID = 1146078361574549831L;

    private String id;
    private String cover;
    private String created_at;
    private String sticker;

    private String src;

    private VideoConfigDto config;


    /**
     * Carries the aspect ratio as a text such as "3:4".
     */
    public static class VideoConfigDto extends BaseDto{

        private static final long serialVersionUID = -1013536676870036906L;

        public String aspect_ratio;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getCreated_at() {
        return created_at;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSrc() {
        return src;
    }

    public void setSrc(String src) {
        this.src = src;
    }

    public String getSticker() {
        return sticker;
    }

    public void setSticker(String sticker) {
        this.sticker = sticker;
    }

    public VideoConfigDto getConfig() {
        return config;
    }

    /**
     * Returns false only when config and aspect_ratio exist and the ratio is none of 1:1, 3:4 or
     * 4:3, compared ignoring case; e.g. "16:9" gives false, "4:3" gives true, and a missing config
     * or ratio gives true.
     */
    public boolean isOldRatio() {
        if (config != null ) {
            if ( config.aspect_ratio != null
                    && !config.aspect_ratio.equalsIgnoreCase("1:1")
                    && !config.aspect_ratio.equalsIgnoreCase("3:4")
                    && !config.aspect_ratio.equalsIgnoreCase("4:3") ) {
                return false;
            }
        }
        return true;
    }

}
