/*
 * Carries the share details that the page sends inside a JsMessage. Fields keep their snake_case
 * names as written. Only desc, link and thumb can be changed after creation; the rest are
 * read-only here.
 */
package app.webbridge;

import com.qualavan.android.bean.BaseDto;
import com.qualavan.android.utils.StringUtils;

public class ShareInfo extends BaseDto {
    private String id;
    private String link;
    private String share_id;
    private String thumb;
    private String title;
    private String type;
    private int not_dismissable;
    private String desc;

    private int photoOptions;


    private String datu;
    /**
     * Starts false and has no setter here, so only the incoming data can set it.
     */
    private boolean hide_qrcode = false;

    public String getDatu() {
        return datu;
    }

    public String getDesc() {
        return desc;
    }

    public int getNotDismissable() {
        return not_dismissable;
    }

    public String getShareId() {
        return share_id;
    }

    /**
     * True unless StringUtils.isEmpty reports datu as empty.
     */
    public boolean hasDatu() {
        return !StringUtils.isEmpty(datu);
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getId() {
        return id;
    }

    public String getLink() {
        return link;
    }

    public String getThumb() {
        return thumb;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public boolean isHide_qrcode() {
        return hide_qrcode;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }
}
