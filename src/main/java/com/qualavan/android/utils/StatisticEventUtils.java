/*
 * Reports analytics events to MobclickAgent and buffers chat-related events in memory. Top-level
 * helpers build a string-to-string parameter map and hand it to onEvent, which reports through the
 * application object held in SameApplication.sameApp and does nothing while that is null. The
 * nested ChatStaticsEvent keeps one static deque shared by all callers. Its event, eventUser and
 * eventChannel methods check their input and then append through add, which keeps at most
 * STACK_CAPCITY entries. postReport empties that deque, newest entry first, into a MsgEventsDto
 * and logs it as JSON.
 */
package com.qualavan.android.utils;

import com.qualavan.android.app.SameApplication;
import com.qualavan.android.bean.BaseDto;
import com.qualavan.android.http.HttpAPI;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.LinkedBlockingDeque;

/**
 * Event names and parameter keys are public string constants, so callers pass them straight to
 * onEvent or put them in the parameter maps these methods send.
 */
public class StatisticEventUtils {

    private static final String KEY_SEND_TYPE = "key_send_type";
    private static final String PARAM_ERROR_CODE = "error_code";
    private static final String PARAM_ERROR_MSG = "error_msg";

    public static final String KEY_USER_ID = "key_user_id";
    public static final String KEY_USER_NAME = "key_user_name";
    public static final String KEY_IS_OWN_CHANNEL = "key_is_own_channel";
    public static final String PARAM_NEW_USER = "new_user";
    public static final String PARAM_IS_CREATE_CHANNEL = "is_create_channel";
    public static final String KEY_REG_START = "KEY_REG_START";
    public static final String KEY_REG_CLICK_BACK = "KEY_REG_CLICK_BACK";
    public static final String KEY_REG_CLICK_LOGIN = "KEY_REG_CLICK_LOGIN";
    public static final String KEY_REG_CLICK_REQUEST_VOICE_CODE = "KEY_REG_CLICK_FINISH_V_CODE";
    public static final String KEY_REG_CLICK_REQUEST_V_CODE = "KEY_REG_CLICK_REQUEST_V_CODE";
    public static final String KEY_REG_CLICK_FINISH_REG = "KEY_REG_CLICK_FINISH_V_CODE";
    
    public static final String KEY_REG_CLICK_REG = "KEY_REG_CLICK_REG";
    
    public static final String KEY_CHATSOCKETSERVICE_ALIVE = "alive";
    public static final String KEY_REG_RESULT_GET_VOICE_CODE_ERROR = "KEY_REG_RESULT_GET_VOICE_CODE_ERROR";
    public static final String KEY_REG_RESULT_GET_VOICE_CODE_SUCCESS = "KEY_REG_RESULT_GET_VOICE_CODE_SUCCESS";
    public static final String KEY_REG_RESULT_GET_V_CODE_ERROR = "KEY_REG_RESULT_GET_V_CODE_ERROR";
    public static final String KEY_REG_RESULT_GET_V_CODE_SUCCESS = "KEY_REG_RESULT_GET_V_CODE_SUCCESS";
    public static final String KEY_REG_RESULT_REG_ERROR = "KEY_REG_RESULT_REG_ERROR";
    public static final String KEY_REG_RESULT_REG_SUCCESS = "KEY_REG_RESULT_REG_SUCCESS";
    public static final String KEY_LOGIN_CLICK_LOGIN = "KEY_LOGIN_CLICK_LOGIN";
    public static final String KEY_LOGIN_CLICK_WX_LOGIN = "KEY_REG_CLICK_WX_LOGIN";
    public static final String KEY_LOGIN_RESULT_WX_AUTH_SUCCESS = "KEY_LOGIN_RESULT_WX_AUTH_SUCCESS";
    public static final String KEY_LOGIN_RESULT_WX_AUTH_FAIL = "KEY_LOGIN_RESULT_WX_AUTH_FAIL";
    public static final String KEY_LOGIN_RESULT_WX_SUCCESS = "KEY_LOGIN_RESULT_WX_SUCCESS";
    public static final String KEY_LOGIN_RESULT_WX_FAIL = "KEY_LOGIN_RESULT_WX_FAIL";
    public static final String KEY_LOGIN_RESULT_SUCCESS = "KEY_LOGIN_RESULT_SUCCESS";
    public static final String KEY_LOGIN_RESULT_FAIL = "KEY_LOGIN_RESULT_FAIL";
    public static final String KEY_CLICK_CONTACT_UPDATE_LIST = "KEY_CLICK_CONTACT_UPDATE_LIST";
    public static final String KEY_CLICK_ADD_CONTACT_BTN = "KEY_CLICK_ADD_CONTACT_BTN";
    public static final String KEY_CLICK_SHARE_CONTACT_QRCODE = "KEY_CLICK_SHARE_CONTACT_QRCODE";
    public static final String KEY_CLICK_SHARE_CHANNEL_QRCODE = "KEY_CLICK_SHARE_CHANNEL_QRCODE";
    
    public static final String KEY_CHANNEL_ID = "key_channel_id";
    public static final String KEY_CHANNEL_NAME = "key_channel_name";
    public static final String KEY_CHANNEL_CATE = "key_channel_cate";
    public static final String KEY_SAME_RECOMMEND_CHANNEL_POSITION = "key_same_recommend_channel_position";
    public static final String KEY_CHAT_MSG_HAS_SENSE = "key_chat_msg_has_sense";
    public static final String KEY_CHAT_MSG_TYPE = "key_chat_msg_type";
	public static final String KEY_SHARE_TO_SOCIAL_NETWORK = "key_share_to_social_network";
	public static final String KEY_PHONE_ZONE_CODE 		     = "key_phone_zone_code";
	public static final String KEY_DURATION_REGISTER_WITH_CODE = "key_duration_register_with_code";
	public static final String KEY_BANNER_ID             = "banner_id";
	public static final String KEY_CHOOSE_SMS_OR_EMAIL      = "key_choose_sms_or_email";
	public static final String KEY_BABA_PRODUCT_ID          = "key_baba_product_id";
	public static final String KEY_BABA_PRODUCT_NAME        = "key_baba_product_name";
	public static final String KEY_EVENT_ACTIVITY           = "key_event_activity";
    
    /**
     * Each pattern ends in one %s placeholder for a suffix, e.g.
     * String.format(STR_FAIL_HTTP_REQUEST, "_404") yields "fail_http_request_404".
     */
    public static final String STR_FAIL_HTTP_REQUEST = "fail_http_request%s";
    public static final String STR_FAIL_LOCAL_CODE = "fail_local_code%s";
    public static final String STR_FAIL_UPLOAD_PHOTO = "fail_upload_photo_fail%s";
    public static final String STR_FAIL_UPLOAD_FILE = "fail_upload_file_fail%s";
    public static final String STR_FAIL_UPLOAD_AUDIO = "fail_upload_file_fail%s";
    
    public static final String VALUE_FAILED = "failed";
    public static final String VALUE_SUCCESS = "success";
    public static final String PARAM_RESULT = "result";
    public static final String PARAM_SHARE_TYPE = "share_type";
    
    /**
     * Flags are the strings "1" and "0" rather than booleans, because every event parameter here
     * travels in a Map<String, String>.
     */
    public static final String OWN_CHANNEL_IS = "1";
    public static final String OWN_CHANNEL_IS_NOT = "0";
    
    public static final String CHAT_MSG_HAS_SENSE = "1";
    public static final String CHAT_MSG_HAS_NO_SENSE = "0";
    
    public static final String CHAT_MSG_TYPE_TXT = "txt";
    public static final String CHAT_MSG_TYPE_PIC = "picture";
    public static final String CHAT_MSG_TYPE_AUDIO = "audio";
    public static final String CHAT_MSG_TYPE_STICKER = "sticker";
    public static final String CHAT_MSG_TYPE_OTHERS = "others";
    public static final String EVENT_SEND_SENSE_FAIL = "KEY_SEND_SENSE_FAIL";
    public static final String EVENT_SEND_MSG_FAIL = "KEY_SEND_MSG_FAIL";
	public static final String EVENT_CREATE_SENSE = "event_create_sense";
	public static final String EVENT_PLAY_MUSIC = "event_play_music";
	public static final String EVENT_BANNER_SHOW_UP = "BannerShowUpEvent";
	/**
	 * 請求發送驗證碼
	 */
    public static final String EVENT_REQUEST_IDENTIFY_CODE = "event_request_identify_code";
    /**
     * 接收到驗證碼
     */
    public static final String EVENT_RECEIVE_IDENTIFY_CODE = "event_receive_identify_code";
    public static final String EVENT_INTO_PHONE_REGISTER = "event_into_phone_register";
    public static final String EVENT_PHONE_REGISTER_SUCCESS = "event_phone_register_success";
    public static final String EVENT_DO_REGSITER_WITH_IDENTIFY_CODE = "event_do_regsiter_with_identify_code";
    public static final String EVENT_CHATSOCKETSERVICE_ALIVE = "check_chat_service"; 
    public static final String REGISTER_ACTION_SMS = "send_sms";
    public static final String REGISTER_ACTION_EMAIL = "email_register";
    public static final String EVENT_CHOOSE_SMS_OR_EMAIL = "event_choose_sms_or_email";
    
    public static final String EVENT_VIEW_CHANNEL = "event_view_channel";
    public static final String EVENT_VIEW_OTHER_PROFILE = "event_view_other_profile";                                
    public static final String EVENT_CLICK_ADD_CHANNEL = "event_click_add_channel";
    public static final String EVENT_CLICK_LIKE = "event_click_like";
    public static final String EVENT_CLICK_CHAT_BUTTON = "event_click_chat_button";
    public static final String EVENT_SEND_CHAT_MSG     = "event_send_chat_msg";
    public static final String EVENT_CLICK_KV = "event_click_kv";
    public static final String EVENT_SAME_RECOMMEND_CHANNEL_CLICK = "event_same_recommend_channel_click";
    public static final String EVENT_SHARE_CHANNEL_QR_CODE = "event_share_channel_qr_code";
    public static final String EVENT_BABA_PRODUCT_CHANNEL_BUY_CLICK = "event_baba_product_channel_buy_click";
    public static final String EVENT_CLICK_SHARE_SENSE_TO_SNS = "key_click_share_sense_to_sns";
    //social networkType
    public static final String SOCIAL_WEIBO = "weibo";
    public static final String SOCIAL_QQ = "QQ";
    public static final String SOCIAL_WEIXIN = "weixin";
    public static final String SOCIAL_PENGYOUQUAN = "pengyouquan";
    
    
    /**
     * A code of 0 is treated as no failure and reports nothing. Any other code is reported under
     * EVENT_SEND_SENSE_FAIL with its text from transErrorCode2Msg, and the message is added only
     * when it is non-empty.
     */
    public static void onSendSenseFailEvent(int code, String msg) {
        if (code != 0) {
            Map<String, String> resultParams = new HashMap<String, String>();
            resultParams.put(PARAM_ERROR_CODE, transErrorCode2Msg(code));
            if (StringUtils.isNotEmpty(msg)) {
                resultParams.put(PARAM_ERROR_MSG, msg);
            }
            onEvent(EVENT_SEND_SENSE_FAIL, resultParams);
        }
    }
    /**
     * Unlike onSendSenseFailEvent, there is no guard here, so every call reports
     * EVENT_SEND_MSG_FAIL. The error message is attached only when it is non-empty.
     */
    public static void onSendMsgEvent(String sendType, String errorMsg) {
        Map<String, String> resultParams = new HashMap<String, String>();
        resultParams.put(KEY_SEND_TYPE, sendType);
        if (StringUtils.isNotEmpty(errorMsg)) {
            resultParams.put(PARAM_ERROR_MSG, errorMsg);
        }
        onEvent(EVENT_SEND_MSG_FAIL, resultParams);
    }

    /**
     * A null or empty banner id returns early, so no banner event is ever reported without an id.
     */
    public static void onFoundBannerShowEvent(String id){
    	if (StringUtils.isEmpty(id)) {
			return;
		}
    	Map<String, String> resultParams = new HashMap<String, String>();
    	resultParams.put(KEY_BANNER_ID, id);
    	onEvent(EVENT_BANNER_SHOW_UP, resultParams);
    }
    /**
     * Calls made before SameApplication.sameApp is set are dropped without error instead of
     * reaching MobclickAgent. The same null check is in the no-parameter overload below.
     */
    public static void onEvent(String key, Map<String, String> resultParams) {
        if (SameApplication.sameApp != null)
            MobclickAgent.onEvent(SameApplication.sameApp, key, resultParams);
    }

    public static void onEvent(String key) {
        if (SameApplication.sameApp != null)
            MobclickAgent.onEvent(SameApplication.sameApp, key);
    }

    /**
     * Three known negative codes map to readable names; any other code falls back to its decimal
     * text, e.g. -500 becomes "-500" and 42 becomes "42".
     */
    private static String transErrorCode2Msg(int errorCode) {
        if (errorCode == -10001) {
            return "ERROR_POST_ALREADY_FINISH";
        } else if (errorCode == -10003) {
            return "ERROR_POST_UPLOAD_FAIL";
        } else if (errorCode == -10002) {
            return "ERROR_POST_ILLEGAL_ARGUMENT";
        } else {
            return errorCode + "";
        }
    }

    /**
     * 本地聊天統計相關事件，依賴於聊天所在頁面以及聊天對象是渠道還是人
     */
    public static class ChatStaticsEvent {
        /**
         * Tag used for the debug log written by postReport.
         */
        private static final String TAG = "ChatStaticsEvent";
        /**
         * Upper bound on buffered chat events; once 30 are pending, each new one pushes out the
         * oldest.
         */
        public static final int STACK_CAPCITY = 30;
        /*所有事件聚合上报*/
        private static LinkedBlockingDeque<EventDto> sChatEventQueue = null;
        static {
            // The deque is created with its capacity fixed, so an add on a full deque would throw
            // IllegalStateException rather than grow. The add method below guards against this.
            sChatEventQueue = new LinkedBlockingDeque<EventDto>(STACK_CAPCITY);
        }

        /*查找好友*/
        public static final String EVENT_FIND_FRIEND = "1";       //bc
        /*查看用户资料*/
        public static final String EVENT_USER_PROFILE = "2";	  //b
        /*查看频道*/
        public static final String EVENT_CHANNEL = "3";           //c
        /*主聊天页查看头像资料*/
        public static final String EVENT_CHAT_FROM_PROFILE_AVATAR = "4";    //p
        /*sense聊天页*/
        public static final String EVENT_CHAT_FROM_SENSE_CHAT = "5";  //p
        /*聊天界面未读消息*/
        public static final String EVENT_CHAT_FROM_CONTACT_UNREAD = "6";    //p
        /*聊天界面已读消息*/
        public static final String EVENT_CHAT_FROM_CONTACT_READED= "7";     //p
        /*Notification Bar*/
        public static final String EVENT_CHAT_FROM_NOTIFICATION = "8";      //p
        /*broadcast*/
        public static final String EVENT_CHAT_FROM_OTHER = "9";             //p
        /*关于帮助聊天页*/
        public static final String EVENT_CHAT_FROM_HELP = "10";              //p
        /*sense盖楼聊天页*/
        public static final String EVENT_CHAT_FROM_CHATROOM = "11";			//p
        /*聊天室在线人员头像*/
        public static final String EVENT_CHAT_FROM_ONLINEUSER_AVATAR = "12";//p
        /**
         * 从应用内部网页(URL)跳转到聊天页面
         */
        public static final String EVENT_CHAT_FROM_URL = "13";			//p
		/*sense底部栏*/
		public static final String EVENT_CHAT_FROM_PROFILE_BOTTOM_BAR = "14";	//p


        /***
         * 汇总 client观察到的events(NOT触发动作的event)并输出日志
         */
        public static void postReport(HttpAPI.HttpAPIShortcuts request) {
            // Nothing happens when no request object is given or nothing is buffered; in both
            // cases the buffered events stay in the deque.
            if (request != null && !sChatEventQueue.isEmpty()) {
                MsgEventsDto msgEventDto = new MsgEventsDto();
                msgEventDto.events = new ArrayList<EventDto>();
                // The loop runs until the deque is empty, so one report takes all buffered events
                // and the next report starts from nothing.
                while (!sChatEventQueue.isEmpty()) {
                    // add appends at the tail and pollLast takes from the tail, so the list runs
                    // newest to oldest: events added as A, B, C come out as C, B, A.
                    msgEventDto.events.add(sChatEventQueue.pollLast());
                }
                Map<String, String> params = new HashMap<String, String>();
                // The whole wrapper, including its events list, is turned into a single JSON
                // string.
                String msgEventsLog = GsonHelper.getCleanGson().toJson(msgEventDto);

                LogUtils.d(TAG, "send msg log with events: " + msgEventsLog);

                params.put("msg", msgEventsLog);
            }
        }

        /**
         * 普通上报 无需填充内容 eg:查找好友,查看频道
         */
        public static void event(String event) {
            // A null or empty event code is ignored, so every buffered entry carries a code.
            if (StringUtils.isNotEmpty(event)) {
                EventDto dto = new EventDto();
                dto.event = event;
                add(dto);
            }
        }

        /**
         * 用户相关 eg:查看头像资料,查看用户信息
         *
         * @param event
         * @param userID
         */
        public static void eventUser(String event, long userID) {
            // Both checks must pass: an empty event or a userID of zero or less records nothing.
            if (StringUtils.isNotEmpty(event) && userID > 0) {
                UserEventDto dto = new UserEventDto();
                dto.event = event;
                dto.userID = userID;
                add(dto);
            }
        }

        /**
         * 频道相关 eg:查看频道
         *
         * @param event
         * @param channelID
         */
        public static void eventChannel(String event, long channelID) {
            // An empty event or a channelID of zero or less records nothing.
            if (StringUtils.isNotEmpty(event) && channelID > 0) {
                // Only the pair EVENT_CHANNEL with channel 1380045 takes this branch. It is
                // buffered as a bare EVENT_FIND_FRIEND entry with no channel id; every other event
                // and channel pair keeps both its code and its id.
                if (ChatStaticsEvent.EVENT_CHANNEL.equals(event) && channelID == 1380045L) {
                    EventDto dto = new EventDto();
                    dto.event = ChatStaticsEvent.EVENT_FIND_FRIEND;
                    add(dto);
                } else {
                    ChannelEventDto dto = new ChannelEventDto();
                    dto.event = event;
                    dto.channelID = channelID;
                    add(dto);
                }
            }

        }

        /**
         * All three recording methods funnel through here, so this is the only place the capacity
         * rule is applied. A null dto is skipped.
         */
        private static void add(EventDto dto) {
            if (dto != null) {
                // Removing the head before appending keeps the size at or below STACK_CAPCITY, so
                // the add call below does not hit the full-deque exception. With 30 entries
                // buffered, the 31st call discards entry 1 and appends the new one as the 30th.
                if (sChatEventQueue.size() == STACK_CAPCITY)
                    sChatEventQueue.poll(); //queue full, drop the oldest event
                sChatEventQueue.add(dto);
            }
        }

        /**
         * Base entry holding just the event code. The subclasses below add a user or channel id,
         * and instances of all three types can sit in the same deque.
         */
        public static class EventDto extends BaseDto {
            private static final long serialVersionUID = 1434080960218875390L;
            public String event; //事件
        }

        /**
         * Entry created by eventUser, pairing the event code with a positive user id.
         */
        public static class UserEventDto extends EventDto {
            private static final long serialVersionUID = -7480657106409300650L;
            public long userID;
        }

        /**
         * Entry created by eventChannel for any channel except the special case above.
         */
        public static class ChannelEventDto extends EventDto {
            private static final long serialVersionUID = -7480657106409300650L;
            public long channelID;
        }

        /**
         * Wrapper that postReport fills with the drained entries before turning it into JSON.
         */
        public static class MsgEventsDto extends BaseDto {
            private static final long serialVersionUID = 709355012606797192L;
            public ArrayList<EventDto> events;
        }
    }
}
