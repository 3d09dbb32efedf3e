/*
 * Holds one count, the number of users online for the current channel, behind a getter and setter.
 */
package com.qualavan.android.bean;

/**
 * @description:当前频道正在听此音乐的人数
 */
public class OnlineUserCountDto extends BaseDto {

    private static final long serialVersionUID = -5906972525524657137L;
    private int userOnlineCount;
    

    public int getUserOnlineCount() {
        return userOnlineCount;
    }

    public void setUserOnlineCount(int userOnlineCount) {
        this.userOnlineCount = userOnlineCount;
    }
    
    
}
