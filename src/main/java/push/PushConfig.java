package push;

/**
 * 厂商离线推送在 IM 控制台登记的证书 ID（businessID）
 */
public class PushConfig {

    // 华为推送证书 ID
    public static final long huaBusinessID = 0L;

    // 小米推送证书 ID
    public static final long miBusinessID = 0L;
}
