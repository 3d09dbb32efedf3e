/*
 * Receives the built media folder list.
 */
package app.media2;

import com.xzh.imagepicker.bean.MediaFolder;

import java.util.List;

public interface FoldersCallback {
    void onFoldersLoaded(List<MediaFolder> mediaFolderList);
}
