/*
 * Models the recharge settings reply: a list of charge options and a list of coupon cards. Each
 * card may carry a dialog of texts and buttons. The dialog's buttons use their own nested
 * OptionsBean, which has only title, type and url. Inside ActionBean, that nested type shadows the
 * package's richer OptionsBean, so code there that needs the richer one must name it by its full
 * package.
 */
package com.qualavan.android.v2.module.wwj.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Recharge settings: the charge options and the coupon cards.
 */
public class PayNewSettingBean implements Serializable {
    private List<ChargeBean> charge;
    private List<CardsBean> cards;

    public List<ChargeBean> getCharge() {
        return charge;
    }

    public List<CardsBean> getCards() {
        return cards;
    }

    /**
     * One recharge option.
     */
    public static class ChargeBean implements Serializable {
        /**
         * This id is a String while CardsBean.id is an int, so the two kinds of id cannot be
         * compared directly.
         */
        private String id;
        /**
         * All amounts are ints, so an absent key reads as 0.
         */
        private int amount;
        private int wawa_amount;
        private int plus_amount;
        private String icon;

        public String getId() {
            return id;
        }

        public int getAmount() {
            return amount;
        }

        public int getWawa_amount() {
            return wawa_amount;
        }

        public int getPlus_amount() {
            return plus_amount;
        }

        public String getIcon() {
            return icon;
        }
    }

    /**
     * One coupon card.
     */
    public static class CardsBean implements Serializable {
        private int id;
        private int wawa_amount;
        private int plus_amount;
        private String icon;
        private String desc;
        /**
         * Null when a card has no dialog, so check it before calling getBody or getOptions.
         */
        private ActionBean action;

        public int getId() {
            return id;
        }

        public int getWawa_amount() {
            return wawa_amount;
        }

        public int getPlus_amount() {
            return plus_amount;
        }

        public String getIcon() {
            return icon;
        }

        public String getDesc() {
            return desc;
        }

        public ActionBean getAction() {
            return action;
        }

        /**
         * Dialog shown when the card is picked.
         */
        public static class ActionBean implements Serializable {
            private BodyBean body;
            /**
             * Resolves to ActionBean.OptionsBean declared below, not the package's OptionsBean,
             * because the nested name wins inside this class.
             */
            private List<OptionsBean> options;

            public BodyBean getBody() {
                return body;
            }

            public List<OptionsBean> getOptions() {
                return options;
            }

            /**
             * Texts of the card dialog.
             */
            public static class BodyBean implements Serializable {
                private String title;
                private String text;
                /**
                 * Format tag for text, held as a plain string and not checked here.
                 */
                private String content_type;

                public String getTitle() {
                    return title;
                }

                public String getText() {
                    return text;
                }

                public String getContent_type() {
                    return content_type;
                }
            }

            /**
             * One button of the card dialog.
             */
            public static class OptionsBean implements Serializable {
                /**
                 * Only three fields exist, so any other keys a button carries in the reply are
                 * dropped on reading.
                 */
                private String title;
                private String type;
                private String url;

                public String getTitle() {
                    return title;
                }

                public String getType() {
                    return type;
                }

                public String getUrl() {
                    return url;
                }
            }
        }
    }
}
