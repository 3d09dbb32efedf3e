/*
 * Read-only movie search hit; year is kept as a string, so nothing is parsed here, and each getter
 * returns its field unchanged, null when absent.
 */
package com.qualavan.android.bean;

/**
 * Movie found by a movie search.
 */
public class SearchMovieResultDto extends BaseDto {
    private static final long serialVersionUID = 6458241426886349605L;

    private String id;
    private String title;
    private String sub_title;
    private String year;
    private String img;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getSub_title() {
        return sub_title;
    }

    public String getYear() {
        return year;
    }

    public String getImg() {
        return img;
    }
}
