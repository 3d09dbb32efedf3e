/*
 * Serializable receipt data of a chat send reply; it adds no fields to BaseDto.
 */
package chat;

import com.qualavan.android.bean.BaseDto;

/**
 * Receipt part of a chat send reply.
 */
public class ChatRecvDto extends BaseDto {
    private static final long serialVersionUID = 3452484085667693162L;

}
