/*
 * mid is a boxed Long, so it can be null when no message id came back, unlike the primitive ids
 * elsewhere.
 */
package com.qualavan.android.bean;

/**
 * Reply of a chat send: the message id and a follow-up action.
 */
public class RecommendChannelResultDto extends BaseDto {
    private static final long serialVersionUID = 1777423121115054768L;

    public Long mid;
    public RemoteActionDto action;
}
