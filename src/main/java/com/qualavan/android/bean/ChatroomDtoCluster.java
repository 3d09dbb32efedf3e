/*
 * Groups the chatroom data shapes: rooms with user lists, room lists, links, mentions, server
 * addresses, server configuration, status and topics. ChatroomUser is the only static nested type.
 * The others are inner classes, so creating one with new needs an enclosing ChatroomDtoCluster
 * instance. Chatroom and ChatroomTopic embed ChatroomUser lists, while ChatroomList and
 * ChatroomStatus embed Chatroom.
 */
package com.qualavan.android.bean;

import java.util.List;

public class ChatroomDtoCluster {
	public static class ChatroomUser extends BaseDto {

		private static final long serialVersionUID = -9217285520253891226L;
		public String user_id;
		public String name;
		public String avatar;

	}

	public class Chatroom extends BaseDto {
		private static final long serialVersionUID = -6521336873372530520L;
		public String room_id;
		public String room_manager;
		public String topic;
		public String topic_id;
		public String icon;
		public int unread;
		public int is_full;
		public int lock;
		public String desc;
		public List<ChatroomUser> userlist;

	}

	public class ChatroomList extends BaseDto {
		private static final long serialVersionUID = -858065898591141761L;

		public List<Chatroom> results;
	}

	public class ChatroomLink extends BaseDto {
		private static final long serialVersionUID = -8307666527366935422L;

		public String title;
		public String icon;

		public String url;
	}

	public class ChatroomMetion extends BaseDto {
		private static final long serialVersionUID = -138076579033097755L;

		public String range;
		public String user_name;
		public String user_id;
	}

	public class ChatroomServerInfo extends BaseDto {
		private static final long serialVersionUID = -3572908750711137303L;

		public String server;
		public String send_server;
	}

	/**
	 * is_ready, is_open and already_in are kept as int rather than boolean, and open_at and
	 * close_at are kept as strings, so they hold the values in the form they arrive.
	 */
	public class ChatroomServerConfig extends BaseDto {
		private static final long serialVersionUID = 5435730630984340098L;

		public String legal_txt;
		public String close_txt;
		public String open_at;
		public String close_at;
		public int is_ready;
		public int is_open;
		public int room_capacity;
		public int population;
		public int send_message_times;
		public int send_message_duration;
		public int cooling_time;
		public int already_in;
		public String close_url;
		public String discovery_web;
		public String opening_bg_img;
		public String waiting_bg_img;
		public String announce_txt;
	}

	/**
	 * Wraps one Chatroom together with an ip string.
	 */
	public class ChatroomStatus extends BaseDto {
		private static final long serialVersionUID = 2854575353378501664L;

		public String ip;
		public Chatroom room;
	}

	public class ChatroomTopic extends BaseDto {
		private static final long serialVersionUID = 814327473188097565L;

		public String name;
		public String icon;
		public int num;

		public List<ChatroomUser> userlist;
	}
}
