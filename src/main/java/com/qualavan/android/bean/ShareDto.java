/*
 * Mutable holder for one share request that callers fill through setters before passing it on.
 * Every field starts as null, false or 0 until its setter runs, so readers must treat unset media
 * fields as absent. The audio, image list and local image fields are all optional, and nothing
 * here checks that any of them is set or that they agree with style.
 */
package com.qualavan.android.bean;

import java.util.ArrayList;

/**
 * What to share to QQ / Qzone / Weibo: title, text and link, optionally an audio URL, image
 * URLs or a local image; style picks the share form.
 */
public class ShareDto extends BaseDto {
    private static final long serialVersionUID = 3583227638669772708L;

    private String title;
    private String txt;
    private String link;
    private boolean isQzone;
    /**
     * Share form chosen by the caller; it stays 0 until setStyle is called, and no value is
     * checked here.
     */
    private int style;
    private String audio;
    /**
     * Kept as an ArrayList rather than a List so the concrete field type is Serializable; null
     * when no URLs were set.
     */
    private ArrayList<String> img_urls;
    /**
     * Path of one local image, offered beside img_urls; null when unset.
     */
    private String local_img;
    private boolean hide_qrcode;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTxt() {
        return txt;
    }

    public void setTxt(String txt) {
        this.txt = txt;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public boolean isQzone() {
        return isQzone;
    }

    public void setIsQzone(boolean isQzone) {
        this.isQzone = isQzone;
    }

    public int getStyle() {
        return style;
    }

    public void setStyle(int style) {
        this.style = style;
    }

    public String getAudio() {
        return audio;
    }

    public void setAudio(String audio) {
        this.audio = audio;
    }

    public ArrayList<String> getImg_urls() {
        return img_urls;
    }

    public void setImg_urls(ArrayList<String> img_urls) {
        this.img_urls = img_urls;
    }

    public String getLocal_img() {
        return local_img;
    }

    public void setLocal_img(String local_img) {
        this.local_img = local_img;
    }

    public boolean isHide_qrcode() {
        return hide_qrcode;
    }
}
