/*
 * Pairs a numeric response code with one AgentServerResultDto payload.
 */
package com.qualavan.android.bean;

public class AgentServerInfoDto extends BaseDto {
    public int code;
    public AgentServerResultDto results;

    private static final long serialVersionUID = -9130280316538404442L;
}
