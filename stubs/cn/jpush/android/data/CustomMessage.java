// Stand-in for JPush (cn.jpush.android): a pushed message that opens a page or a screen of the app.
package cn.jpush.android.data;

public class CustomMessage extends PushMessage {

    public String pageUrl;
    public String launchTarget;
}
