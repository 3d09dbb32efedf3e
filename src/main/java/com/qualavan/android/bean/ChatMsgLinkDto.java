/*
 * Holds a link's URL, description and thumbnail. The three-argument constructor fills them in that
 * order, and the empty constructor leaves all three null.
 */
package com.qualavan.android.bean;

public class ChatMsgLinkDto extends BaseDto {

    private static final long serialVersionUID = 3083017923404559581L;

    public ChatMsgLinkDto() {

    }
    public ChatMsgLinkDto(String url, String desc, String thumb) {
        this.link_url = url;
        this.link_desc = desc;
        this.link_thumb = thumb;

    }
    public String link_url;
    public String link_desc;
    public String link_thumb;


}
