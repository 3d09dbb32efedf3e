/*
 * Read-only banner data; the getters return fields unchanged, so a missing url is null and a
 * missing id or channel_id is 0, which is what lets a caller choose the target to open.
 */
package com.qualavan.android.bean;

/**
 * Banner (key visual) of the discovery page; it opens url, else channel_id, else the card id.
 */
public class DiscoveryKvDto extends BaseDto {
    private static final long serialVersionUID = 7086433181678973223L;

    private long id;
    private long channel_id;
    private String url;
    private String src;

    public long getId() {
        return id;
    }

    public long getChannel_id() {
        return channel_id;
    }

    public String getUrl() {
        return url;
    }

    public String getSrc() {
        return src;
    }
}
