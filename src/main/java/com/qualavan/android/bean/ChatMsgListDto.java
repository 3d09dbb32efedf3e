/*
 * One page of chat message results, with total and count numbers, a next string, the message list
 * and an ip string.
 */
package com.qualavan.android.bean;

import com.qualavan.android.db.ChatMessage;

import java.util.List;

public class ChatMsgListDto extends BaseDto {
    private static final long serialVersionUID = -2878112457346182622L;
    public int total;
    public int count;
    public String next;
    public List<ChatMessage.ChatMessageDto> results;
    public String ip;

}
