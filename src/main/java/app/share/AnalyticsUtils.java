/*
 * Wraps the Umeng MobclickAgent event calls and keeps an in-memory record of recent chat events.
 * The track methods build a parameter map and pass it to trackEventWithParams. They drop the event
 * silently while SameApplication.instance is null. EventQueue holds at most 30 Event, UserEvent or
 * ChannelEvent objects in one shared static deque. The record methods fill it and flush empties it
 * into a JSON EventBatch.
 */
package app.share;

import com.qualavan.android.app.SameApplication;
import com.qualavan.android.bean.BaseDto;
import com.qualavan.android.http.HttpAPI;
import com.qualavan.android.utils.StringUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.LinkedBlockingDeque;

public class AnalyticsUtils {

	public static void trackEvent(String eventId) {
		// The application instance is the context MobclickAgent needs, so events raised before it
		// exists are dropped rather than sent.
		if (SameApplication.instance != null) {
			MobclickAgent.onEvent(SameApplication.instance, eventId);
		}
	}

	public static void trackEventWithParams(String eventId,
			Map<String, String> params) {
		if (SameApplication.instance != null) {
			MobclickAgent.onEvent(SameApplication.instance, eventId, params);
		}
	}

	public static void trackBannerShow(String bannerId) {
		// A null or empty banner id sends nothing.
		if (StringUtils.isEmpty(bannerId)) {
			return;
		}
		Map<String, String> params = new HashMap<String, String>();
		params.put("banner_id", bannerId);
		trackEventWithParams("BannerShowUpEvent", params);
	}

	/**
	 * track send msg fail
	 */
	public static void trackSendMsgFail(String sendType, String errMsg) {

		// key_send_type is always put, even when sendType is null; error_msg is added only when
		// non-empty.
		Map<String, String> params = new HashMap<String, String>();
		params.put("key_send_type", sendType);
		if (StringUtils.isNotEmpty(errMsg)) {
			params.put("error_msg", errMsg);
		}
		trackEventWithParams("KEY_SEND_MSG_FAIL", params);

	}

	/**
	 * track sense 发送失败
	 */
	public static void trackSendSenseFail(int errCode, String message) {
		// An errCode of 0 sends no event at all.
		if (errCode != 0) {
			Map<String, String> params = new HashMap<String, String>();
			params.put("error_code", errorCodeName(errCode));
			if (StringUtils.isNotEmpty(message)) {
				params.put("error_msg", message);
			}
			trackEventWithParams("KEY_SEND_SENSE_FAIL", params);
		}
	}

	/**
	 * 错误码转换
	 */
	public static String errorCodeName(int errCode) {
		if (-10001 == errCode) {
			return "ERROR_POST_ALREADY_FINISH";
		} else if (-10003 == errCode) {
			return "ERROR_POST_UPLOAD_FAIL";
		} else if (-10002 == errCode) {
			return "ERROR_POST_ILLEGAL_ARGUMENT";
		}
		// Any other code becomes its decimal text, so -500 gives "-500".
		return "" + errCode;
	}

	/**
	 * 记录最后30条事件
	 * 
	 */
	public static class EventQueue {

		/**
		 * The deque is bounded to 30. Its add throws once full, so enqueue must make room first.
		 */
		public static LinkedBlockingDeque<Event> events = new LinkedBlockingDeque<Event>(
				30);

		/**
		 * 队列 已满则取下第一个，插入最后一个
		 */
		public static void enqueue(Event event) {

			if (event == null) {
				return;
			}
			// Drops the oldest event so that add cannot hit the capacity limit. With 30 stored, a
			// 31st evicts the first one recorded.
			if (events.size() == 30) {
				events.poll();
			}
			events.add(event);
		}

		/**
		 * 记录事件
		 */
		public static void recordEvent(String eventType) {

			if (StringUtils.isNotEmpty(eventType)) {
				Event e = new Event();
				e.event = eventType;
				enqueue(e);
			}

		}

		/**
		 * 记录用户事件
		 */
		public static void recordUserEvent(String eventType, long accountId) {

			// Events with an empty type or a non-positive account id are not recorded.
			if (StringUtils.isNotEmpty(eventType) && accountId > 0) {
				UserEvent event = new UserEvent();
				event.event = eventType;
				event.userID = accountId;
				enqueue(event);
			}

		}

		/**
		 * 记录频道事件
		 */
		public static void recordChannelEvent(String eventType, long channelId) {

			if (StringUtils.isNotEmpty(eventType) && channelId > 0) {
				// For this one channel id, event "3" is stored as a plain Event of type "1" with
				// no channel id. Every other pair is stored as a ChannelEvent.
				if ("3".equals(eventType) && channelId == 1380045) {
					// 该频道的 "3" 事件改记为不带频道的 "1" 事件
					Event event = new Event();
					event.event = "1";
					enqueue(event);
				} else {
					ChannelEvent event = new ChannelEvent();
					event.event = eventType;
					event.channelID = channelId;
					enqueue(event);
				}
			}

		}

		/**
		 * 取出全部事件，打包为日志参数
		 * 
		 */
		public static void flush(HttpAPI.HttpAPIShortcuts shortcuts) {

			// A null shortcuts argument or an empty queue leaves the queue untouched.
			if (shortcuts == null || events.isEmpty()) {
				return;
			}

			EventBatch batches = new EventBatch();
			batches.events = new ArrayList<Event>();
			while (!events.isEmpty()) {
				// pollLast takes from the tail, so the batch lists events newest first and the
				// queue ends empty.
				batches.events.add(events.pollLast());
			}

			Map<String, String> params = new HashMap<String, String>();
			String message = GsonUtil.getPlainGson().toJson(batches);
			LogUtils.logDebug("ChatStaticsEvent", "send msg log with events: " + message);
			params.put("msg", message);
			
		}

		/**
		 * 
		 * 单个事件
		 * 
		 */
		public static class Event extends BaseDto {
			private static final long serialVersionUID = 1434080960218875390L;

			public String event;

		}

		/**
		 * 单个事件
		 * 
		 */
		public static class UserEvent extends Event {
			private static final long serialVersionUID = -7480657106409300650L;

			/**
			 * 用户id
			 */
			public long userID;

		}

		/**
		 * 单个事件
		 * 
		 */
		public static class ChannelEvent extends Event {
			private static final long serialVersionUID = -7480657106409300650L;

			/**
			 * 频道ID
			 */
			public long channelID;

		}

		public static class EventBatch extends BaseDto {
			private static final long serialVersionUID = 709355012606797192L;

			public ArrayList<Event> events;
		}
	}
}
