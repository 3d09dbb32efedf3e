/*
 * Holds a private key naming the leader decoration show setting.
 */
package com.qualavan.latest.leader;

public final class LeaderSettingActivityKt {

    private static final String LEADER_DECORATION_SHOW_KEY = "leader_decoration_show";

}
