/*
 * Card extras bean: photos is read through its getter, while verified is a public field read and
 * written directly.
 */
package com.qualavan.android.v2.module.follow.bean;

import com.qualavan.android.bean.BaseDto;
import java.util.List;

/**
 * Extra data of a card: its photos and whether it passed review (verified 0 = in review).
 */
public class SenseExtraBean extends BaseDto {
    private static final long serialVersionUID = 1574649872665897056L;

    private List<String> photos;
    public int verified;

    public List<String> getPhotos() {
        return photos;
    }
}
