/*
 * Holds a user's bank cards as a list of nested items, each embedding the full BankInfoDto of its
 * bank besides the bank_id.
 */
package com.qualavan.android.bean;

import java.util.List;

public class BankCardListDto extends BaseDto {
    private static final long serialVersionUID = -1857128393255698390L;
    public List<BankCardItemDto> cards;

    public static class BankCardItemDto extends BaseDto {
        private static final long serialVersionUID = 7075585448021246389L;
        public long id;
        public long user_id;
        public long bank_id;
        public String card_number;
        public String card_name;
        /**
         * is_default and verfied are ints rather than booleans, so callers compare them as
         * numbers.
         */
        public int is_default;
        public int verfied;
        public long created_at;
        public long update_at;
        public BankInfoDto bank;
    }
}
