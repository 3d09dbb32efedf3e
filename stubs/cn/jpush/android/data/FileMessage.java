// Stand-in for JPush (cn.jpush.android): a pushed message offering a file (an app package) to download.
package cn.jpush.android.data;

public class FileMessage extends PushMessage {

    public String targetUrl;
    public String localFile;
    public String customTag;
    public boolean hasCustomTag;
    public String packageName;
    public String targetPackage;
    public int targetVersion;
    public boolean showNotification;
    public boolean autoInstall;
}
