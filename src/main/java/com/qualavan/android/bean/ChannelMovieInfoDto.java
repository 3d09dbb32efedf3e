/*
 * Read-only movie details with getters only: title, cover, trailer, director and actor, all kept
 * as strings.
 */
package com.qualavan.android.bean;

/**
 * Movie attachment of a card.
 */
public class ChannelMovieInfoDto extends BaseDto {
    private static final long serialVersionUID = 8997442052927646882L;

    private String title;
    private String cover;
    private String trailer;
    /**
     * director and actor are single strings, so a list of several names stays in whatever form the
     * string holds.
     */
    private String director;
    private String actor;

    public String getTitle() {
        return title;
    }

    public String getCover() {
        return cover;
    }

    public String getTrailer() {
        return trailer;
    }

    public String getDirector() {
        return director;
    }

    public String getActor() {
        return actor;
    }
}
