/*
 * Carries the share details a page sends. Most fields are read through getters only. link, desc
 * and thumb can also be overwritten through setters. Two checks pick the kind of share:
 * isImageShare is true when imageUrl is non-empty, and isDatuMod is true when datu is non-empty.
 */
package com.qualavan.android.webviewjavascriptbridge;

import android.text.TextUtils;

import com.qualavan.android.bean.BaseDto;

/**
 * What a web page asks to share: a link with title, description and thumb, or an image
 * (imageUrl); type names the target ("weixin", "qzone", "catalog", ...) and respKey is the key the
 * result is reported back under.
 */
public class JsResponseDataDto extends BaseDto {
    /**
     * A fixed serialVersionUID keeps serialized instances readable as long as the fields stay
     * compatible.
     */
    private static final long serialVersionUID = -4871152302263416840L;

    private String id;
    private String type;
    private String link;
    private String title;
    private String desc;
    private String thumb;
    private String datu;
    private String share_id;
    private String imageUrl;
    private String respKey;

    public String getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public String getLink() {
        return link;
    }

    /**
     * Only link, desc and thumb have setters. The other fields are set only when the object is
     * filled from outside.
     */
    public void setLink(String link) {
        this.link = link;
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public String getDatu() {
        return datu;
    }

    public String getShare_id() {
        return share_id;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getRespKey() {
        return respKey;
    }

    /**
     * An image is shared (rather than a link) when the page gives an image URL.
     */
    public boolean isImageShare() {
        // isEmpty is true for both null and "", so either one means this is not an image share.
        return !TextUtils.isEmpty(imageUrl);
    }

    /**
     * The page asks to share its big picture (datu) rather than a link.
     */
    public boolean isDatuMod() {
        // As with imageUrl, a null or empty datu both give false.
        return !TextUtils.isEmpty(datu);
    }
}
