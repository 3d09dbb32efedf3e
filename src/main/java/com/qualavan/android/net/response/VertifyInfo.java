/*
 * Serializable payload pairing a NotMineUser with channel and sense counts and a bindStatus.
 */
package com.qualavan.android.net.response;

import java.io.Serializable;

public class VertifyInfo implements Serializable {
    public NotMineUser user;
    public int channelCount;
    public int senseCount;
    public int bindStatus;
}
