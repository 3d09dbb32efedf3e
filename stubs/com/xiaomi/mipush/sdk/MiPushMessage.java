// Stand-in for Xiaomi MiPush (com.xiaomi.mipush.sdk): a pushed notification.
package com.xiaomi.mipush.sdk;

import java.io.Serializable;

public class MiPushMessage implements Serializable {

    private int notifyId;
    private String content;

    public int getNotifyId() {
        return notifyId;
    }

    public String getContent() {
        return content;
    }
}
