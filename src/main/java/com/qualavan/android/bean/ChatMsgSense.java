/*
 * Plain holder of a card shared in chat; all fields are public and each setter only assigns its
 * field, so an instance can be filled field by field with no checks.
 */
package com.qualavan.android.bean;

/**
 * Card shared in a chat message.
 */
public class ChatMsgSense extends BaseDto {
    private static final long serialVersionUID = 5048084829307375693L;

    public long id;
    public String photo;
    public String txt;

    public void setId(long id) {
        this.id = id;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public void setTxt(String txt) {
        this.txt = txt;
    }

    public long getId() {
        return id;
    }
}
