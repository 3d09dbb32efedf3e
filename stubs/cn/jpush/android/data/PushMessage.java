// Stand-in for JPush (cn.jpush.android): a pushed message as the SDK's screens and services pass it on.
package cn.jpush.android.data;

import java.io.Serializable;

public class PushMessage implements Serializable {

    public String messageId;
    public String title;
    public String promptText;
    public boolean autoResume;
    public int downloadState;
    public boolean cancelled;
    public boolean needsReport;
    /** Where the message's file is (or will be) stored; empty when it has none. */
    public String filePath = "";
    public boolean silent;
    public boolean backgroundDownload;

    public boolean isFileMessage() {
        return this instanceof FileMessage;
    }

    public boolean isFile() {
        return isFileMessage();
    }

    public boolean isCustomMessage() {
        return this instanceof CustomMessage;
    }

    /** A message with a rich (web) page to show. */
    public boolean isRichMessage() {
        return !isFileMessage() && !isCustomMessage() && filePath != null && !filePath.isEmpty();
    }

    public boolean isSilent() {
        return silent;
    }

    public boolean isBackgroundDownload() {
        return backgroundDownload;
    }

    public String getFilePath() {
        return filePath;
    }
}
