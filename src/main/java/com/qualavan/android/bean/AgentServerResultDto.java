package com.qualavan.android.bean;

/**
 * Result object of AgentServerInfoDto.
 */
public class AgentServerResultDto extends BaseDto {
}
