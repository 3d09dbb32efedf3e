/*
 * Listener list for the current channel. It carries a total count, an online count, a next value
 * and the user records typed as the db package's OnlineUserInfo.
 */
package com.qualavan.android.bean;

import com.qualavan.android.db.OnlineUserInfo;

import java.util.List;

/**
 * @description:当前频道共同收听用户列表
 */
public class OnlineUserListDto extends BaseDto {

    private static final long serialVersionUID = 8847393441606404083L;

    public int userOnlineTotal;
    public int userOnlineCount;
    public String next;
    private List<OnlineUserInfo> results;


    public List<OnlineUserInfo> getResults() {
        return results;
    }

    public void setResults(List<OnlineUserInfo> results) {
        this.results = results;
    }

}
