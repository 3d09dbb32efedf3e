/*
 * Holds a list of MyEggsRoomBean entries in its data field; the fixed serialVersionUID pins the
 * version used whenever an instance is serialized.
 */
package com.qualavan.android.v2.module.wwj.bean;

import com.qualavan.base.bean.BaseObject;

import java.util.List;

public class MyEggsRoomDto extends BaseObject{

    private static final long serialVersionUID = 405547269546504462L;
    private List<MyEggsRoomBean> data;

    public List<MyEggsRoomBean> getData() {
        return data;
    }

    public void setData(List<MyEggsRoomBean> data) {
        this.data = data;
    }
}
