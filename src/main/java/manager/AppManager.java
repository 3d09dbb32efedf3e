/*
 * Any object passed to post goes to the process-wide default EventBus instance.
 */
package manager;

import android.os.Message;

import org.greenrobot.eventbus.EventBus;

/**
 * 应用内消息分发：消息经 EventBus 发给订阅 Message 的接收者，接收者按 what 区分消息
 */
public class AppManager {

    public static void post(Message msg) {
        EventBus.getDefault().post(msg);
    }
}
