/*
 * Gathers channel helpers: number and money text, mapping status codes to drawable ids, choosing
 * the user's identity in a channel, and an inactive check. AlarmSyncTask rebuilds the daily
 * reminder alarms from a list of subscribed channels. It runs through ChannelAlarmDao and
 * AlarmScheduler, cancelling every stored alarm before it schedules the new ones. The methods at
 * the end are other names that forward to the ones above.
 */
package app.share;

import android.app.AlarmManager;
import android.content.Context;
import android.text.TextUtils;

import com.qualavan.android.R;
import com.qualavan.android.bean.ChannelAlarmDto;
import com.qualavan.android.bean.ChannelBookDto;
import com.qualavan.android.bean.ChannelDetailConfigDto;
import com.qualavan.android.bean.ChannelDetailDto;
import com.qualavan.android.bean.IdentityDto;
import com.qualavan.android.db.UserInfo;
import com.qualavan.android.utils.StringUtils;

import app.data.ChannelAlarmDao;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class ChannelUtils {

	/**
	 * 转换成中文文字
	 */
	public static String toChineseNumber(int number) {
		if (number <= 0)
			return "";

		// The result always begins with one space, and a number of 0 or less returns an empty
		// string instead.
		StringBuffer sb = new StringBuffer(" ");

		// Splits the number into hundreds, tens and ones, skipping zero digits. For 305 that gives
		// 3 and 5, and for 1234 the hundreds part is 12.
		int hundreds = number / 100;
		if (hundreds > 0) {
			sb.append(digitWord(hundreds) + "");
		}

		int tens = number % 100 / 10;
		if (tens > 0) {
			sb.append(digitWord(tens) + "");
		}

		int ones = number % 10;
		if (ones > 0) {
			sb.append(digitWord(ones) + "");
		}

		return sb.toString();
	}

	public static String digitWord(int digit) {
		switch (digit) {
		case 1:
			return "";
		case 2:
			return "";
		case 3:
			return "";
		case 4:
			return "";
		case 5:
			return "";
		case 6:
			return "";
		case 7:
			return "";
		case 8:
			return "";
		case 9:
			return "";
		}
		// Values outside 1 to 9 fall back to their decimal text, which is what a hundreds part of
		// 12 from 1234 produces.
		return String.valueOf(digit);
	}

	/**
	 * 将分转化为元,并且格式化为金钱格式
	 */
	public static String formatMoney(int fen) {
		// Divides fen by 100 as a float and formats it to two decimals, so 12345 gives "123.45"
		// and -5 gives "-0.05". String.format uses the default locale.
		float yuan = (float) (fen) / (float) 100;
		StringBuffer sb = new StringBuffer(String.format("%.2f", yuan));
		return sb.append("").toString();
	}

	/**
	 * Unlisted codes such as 0, 5, 9 and 10 return 0, meaning no drawable; codes 8 and 11 share
	 * one icon.
	 */
	public static int statusIconRes(int status) {
		int statusIconRes = 0;
		switch (status) {
		case 1:
			statusIconRes = R.drawable.same_btn_group_follow_pay;
			break;
		case 2:
			statusIconRes = R.drawable.same_btn_group_follow_added;
			break;
		case 3:
			statusIconRes = R.drawable.same_btn_group_follow_limited;
			break;
		case 4:
			statusIconRes = R.drawable.same_btn_group_follow_locked;
			break;
		case 6:
			statusIconRes = R.drawable.same_btn_group_follow_paid;
			break;
		case 7:
			statusIconRes = R.drawable.same_btn_group_follow_renew;
			break;
		case 12:
			statusIconRes = R.drawable.same_btn_group_follow_unpay;
			break;
		case 11:
		case 8:
            statusIconRes = R.drawable.same_btn_group_follow_add;
            break;
		default:
			break;
		}
		return statusIconRes;
	}

	public static int parseIconRes(String status) {
		int st = 0;
		// Empty or non-numeric text leaves st at 0, so statusIconRes returns 0 for it.
		try {
			if (!TextUtils.isEmpty(status)) {
				st = Integer.parseInt(status);
			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		return statusIconRes(st);
	}

	/**
	 * alarm sync Task
	 * 
	 */
	public static class AlarmSyncTask implements Runnable {

		public static final String TAG = LogUtils.TAG;

		public final ChannelAlarmDao alarmStore;
		public final Context context;
		public final List<ChannelBookDto> channelBooks;

		public AlarmSyncTask(Context context, ChannelAlarmDao alarmStore, List<ChannelBookDto> channelBooks) {
			this.context = context;
			this.alarmStore = alarmStore;
			this.channelBooks = channelBooks;
		}

		public void run() {
			LogUtils.logDebug(TAG, "run");
			// Every alarm already stored is cancelled by its store id before the table is cleared,
			// so no alarm from an earlier sync stays scheduled. The id must fit in an int, because
			// it is parsed as one.
			List<ChannelAlarmDto> dbAlarms = alarmStore.getAll();
			if (dbAlarms != null && dbAlarms.size() > 0) {
				for (ChannelAlarmDto channelAlarmDto : dbAlarms) {
					Long id = channelAlarmDto.getId();
					AlarmScheduler.cancelRepeatAlarm(context, Integer.valueOf("" + id));
				}
			}
			// The store is cleared even when channelBooks is null or empty, so such a call only
			// removes alarms.
			alarmStore.clear();

			List<ChannelAlarmDto> alarms = new ArrayList<ChannelAlarmDto>();
			if (channelBooks != null && channelBooks.size() > 0) {
				for (ChannelBookDto channelBookDto : channelBooks) {
					ChannelDetailConfigDto config = channelBookDto.config;
					if (config != null) {
						String window = config.window;
						int alarmEnable = config.alarm_enable;
						// Only books whose config has alarm_enable equal to 1 and a non-empty
						// window produce an alarm.
						if (1 == alarmEnable) {
							if (!TextUtils.isEmpty(window)) {
								ChannelAlarmDto alarmDTO = new ChannelAlarmDto();
								alarmDTO.setChannelId(channelBookDto.getChannel().getId());
								alarmDTO.setChannelName(channelBookDto.getChannel().getName());
								alarmDTO.setAlarmEnable("" + alarmEnable);
								alarmDTO.setAlarmTime(window);

								alarms.add(alarmDTO);
							}
						}
					}
				}

				// After saving, the list is read back so that each alarm carries the id the store
				// gave it. That id is the request id for AlarmScheduler.
				if (alarms.size() > 0) {
					// 将data中的值存入数据库
					alarmStore.saveAll(alarms);
					// 重新设置期轰鸣器
					List<ChannelAlarmDto> list = alarmStore.getAll();
					if (list != null && list.size() > 0) {
						final SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
						final SimpleDateFormat simpleDateFormat2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
						for (ChannelAlarmDto localAlarm : list) {

							Long id = localAlarm.getId();
							String alarmTime = localAlarm.getAlarmTime();
							if (StringUtils.isEmpty(alarmTime)) {
								continue;
							}
							// The window must hold at least hour and minute separated by ':'. Any
							// later parts are ignored.
							String[] split = alarmTime.split(":");
							if (split.length < 2) {
								continue;
							}
							// Joins today's date with the window's hour and minute, so a window of
							// "08:30" gives today at 08:30:00.
							alarmTime = simpleDateFormat.format(new Date()) + " "
									+ String.format("%s:%s:00", split[0], split[1]);
							LogUtils.logInfo(TAG, "set repeat alarm for channel:" + localAlarm.getChannelId()
									+ ",alarm time:" + alarmTime + ",alarm enable:" + localAlarm.getAlarmEnable());
							Date executeDate = null;
							try {
								executeDate = simpleDateFormat2.parse(alarmTime);
								// A time that has already passed today moves to the same time
								// tomorrow. Run at 09:00, an 08:30 window first fires at 08:30 the
								// next day.
								if (executeDate.before(new Date())) {
									Calendar c = Calendar.getInstance();
									c.setTimeInMillis(executeDate.getTime());
									c.add(Calendar.DAY_OF_MONTH, 1);
									executeDate = c.getTime();
								}
							} catch (ParseException e2) {
								e2.printStackTrace();
								continue;
							}
							// Stored alarms keep their enable flag as text; each one repeats every
							// AlarmManager.INTERVAL_DAY.
							if (1 == Integer.valueOf(localAlarm.getAlarmEnable())) {
								AlarmScheduler.setRepeatAlarm(context, Integer.valueOf("" + id), executeDate.getTime(),
										AlarmManager.INTERVAL_DAY, localAlarm.getChannelName(), "" + localAlarm.getChannelId());
							}
						}
					}
				}
			}
		}
	}

	/**
	 * A mutable box for a long, for code that must change a value from inside an inner class or
	 * callback.
	 */
	public static class LongHolder {
		public long value;

		public LongHolder(long value) {
			this.value = value;
		}
	}

    /**
     * Returns null for a null userInfo. Otherwise it looks in the channel config's identity list
     * for the entry whose id equals the local user id.
     */
    public static IdentityDto findIdentity(UserInfo userInfo, ChannelDetailConfigDto detailConfig) {
        IdentityDto justify = null;
        if (userInfo == null) {
            return justify;
        }
        long localId = userInfo.getUserId();
        if (detailConfig != null && detailConfig.user != null && detailConfig.user.identities != null) {
            for (IdentityDto i : detailConfig.user.identities) {
                if (localId == i.id) {
                    justify = i;
                    break;
                }
            }
        }
        // With no match, it falls back to the first of the user's own verified identities when
        // hasIdentity reports any.
        if (justify == null && userInfo.hasIdentity()) {
            justify = userInfo.meta.verified_identities.get(0);
        }
        return justify;
    }

    public static boolean isInactive(ChannelDetailDto detailDto) {
        boolean isInactive = false;
        if (detailDto != null) {
            Integer active = detailDto.getIs_active();
            // True only when is_active is present and equal to 0; a null DTO or a null is_active
            // counts as active.
            if (active != null && active == 0) {
                isInactive = true;
            }
        }
        return isInactive;
    }

    // ---- the names other callers use for the members above ----

    public static String formatNormalMoney(int fen) {
        return formatMoney(fen);
    }

    public static int getChannelCateIconRes(String cate) {
        return parseIconRes(cate);
    }

    public static int getCateIconRes(String cate) {
        return parseIconRes(cate);
    }

    public static IdentityDto getChannelUserIdentity(UserInfo userInfo, ChannelDetailConfigDto detailConfig) {
        return findIdentity(userInfo, detailConfig);
    }

    public static int getChannelCateIconRes(int cate) {
        return statusIconRes(cate);
    }
}
