/*
 * Carries a list of catalog-to-message-id entries, and each entry can judge itself useless from
 * its id, notice flag and active flag.
 */
package com.qualavan.android.bean;

import com.qualavan.android.utils.StringUtils;

import java.util.List;

public class ChatMsgIdsDto extends BaseDto {
    private static final long serialVersionUID = 4014793907556780753L;
    public List<ChatMsgSimpleDto> catalogs_to_mids;

    public static class ChatMsgSimpleDto extends BaseDto {
        private static final long serialVersionUID = -8066223689635233084L;
        public long mid;
        public String catalogId;
        public boolean is_notice;
        public int is_active;

        public boolean isUseless() {

            // An id of zero or less is useless. A non-notice entry is useless unless is_active is
            // 1. An active notice without a catalogId is useless, and an inactive notice is kept.
            if (mid <= 0) {
                return true;
            }
            if (!is_notice) {
                return is_active != 1;
            }

            if (is_active == 1) {
                return StringUtils.isEmpty(catalogId);
            } else {
                return false;
            }
        }
    }
}
