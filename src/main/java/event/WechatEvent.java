/*
 * Event carrying a WeChat callback's type and its untyped response, which receivers must cast
 * themselves.
 */
package event;

/**
 * 微信回调事件
 */
public class WechatEvent {

    /**
     * WX_SEND_AUTH 为登录授权，WX_SEND_BIND 为绑定授权
     */
    public enum WechatEventType {
        WX_SEND_AUTH,
        WX_SEND_BIND
    }

    public WechatEventType type;

    /**
     * 微信返回的 resp
     */
    public Object data;

    public WechatEvent(WechatEventType type, Object data) {
        this.type = type;
        this.data = data;
    }

}
