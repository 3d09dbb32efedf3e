/*
 * Media carried by a contact message: a channel, a photo and text, kept private behind getters and
 * setters. Each field stays null until it is set.
 */
package com.qualavan.android.bean;

public class ContactMsgMediaDto extends BaseDto {
    private static final long serialVersionUID = -8880744078280588150L;
    private ContactMsgMediaChannelDto channel;
    private String photo;
    private String txt;


    public ContactMsgMediaChannelDto getChannel() {
        return channel;
    }

    public String getPhoto() {
        return photo;
    }

    public String getTxt() {
        return txt;
    }

    public void setChannel(ContactMsgMediaChannelDto channel) {
        this.channel = channel;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public void setTxt(String txt) {
        this.txt = txt;
    }
}
