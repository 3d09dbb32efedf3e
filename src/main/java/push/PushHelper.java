/*
 * init only stores the chosen channel type and listener in static fields, so a later call replaces
 * both. Before any call, the type is DEFAULT and the listener is null.
 */
package push;

import android.content.Context;

/**
 * 厂商离线推送：按手机品牌选择推送通道，通道注册得到 token 后交给 OnPushRegisterListener
 */
public class PushHelper {

    public enum PushType {
        XIAOMI,
        HUAWEI,
        VIVO,
        OPPO,
        MEIZU,
        DEFAULT
    }

    public interface OnPushRegisterListener {
        void onHuaPushRegistered(String token);

        void onMiPushRegistered(String token);
    }

    private static PushType sPushType = PushType.DEFAULT;
    private static OnPushRegisterListener sListener;

    /**
     * 记录推送通道与回调；此版本不接入厂商推送 SDK，不会发起注册，回调不会被调用
     */
    public static void init(Context context, PushType type, OnPushRegisterListener listener) {
        sPushType = type;
        sListener = listener;
    }
}
