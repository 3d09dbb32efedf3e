/*
 * Groups share-related response types: two BaseDto wrappers whose public data field holds an
 * eggs-result or capsule-toys share bean, and TYPE, which carries a single share type string.
 */
package com.qualavan.android.v2.module.wwj.bean;

import com.qualavan.android.bean.BaseDto;

public class ShareTypeBean extends BaseDto {

    public static class EggsResult extends BaseDto{
        public EggsResultShareBean data;
    }
    public static class CapsuleToys extends BaseDto{
        public CapsuleToysShareBean data;
    }
    public static class TYPE{
        private String shareType;

        public String getShareType() {
            return shareType;
        }

        public void setShareType(String shareType) {
            this.shareType = shareType;
        }
    }
}
