/*
 * Loads every video from external MediaStore into MediaFile objects. Each row supplies the path,
 * MIME type, bucket id and name, duration, and date taken. No selection filters the rows, and
 * results arrive newest-added first.
 */
package app.media2;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.xzh.imagepicker.bean.MediaFile;

public class VideoMediaLoader extends MediaLoader<MediaFile> {

    public final Context context2;

    public VideoMediaLoader (Context context) {
        super(context);
        this.context2 = context;
    }

    @Override
    public String[] getProjection() {
        // Every column readItem reads must be listed here. getColumnIndex returns -1 for a column
        // the query did not request.
        String[] strings = new String[6];
        strings[0] = MediaStore.Video.Media.DATA;
        strings[1] = MediaStore.Video.Media.MIME_TYPE;
        strings[2] = MediaStore.Video.Media.BUCKET_ID;
        strings[3] = MediaStore.Video.Media.BUCKET_DISPLAY_NAME;
        strings[4] = MediaStore.Video.Media.DURATION;
        strings[5] = MediaStore.Video.Media.DATE_TAKEN;
        return strings;
    }

    @Override
    public MediaFile readItem(Cursor cursor) {
        String path = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA));
        String mime = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.MIME_TYPE));
        // The bucket id becomes the folder id that FolderBuilder groups images by.
        Integer fid = cursor.getInt(cursor.getColumnIndex(MediaStore.Video.Media.BUCKET_ID));
        String fname = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.BUCKET_DISPLAY_NAME));
        long duration = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media.DURATION));
        // DATE_TAKEN becomes the dateToken that FolderBuilder sorts on. The query itself orders by
        // DATE_ADDED, so the two orders can differ.
        long dateToken = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media.DATE_TAKEN));
        MediaFile mediaFile = new MediaFile();
        mediaFile.setPath(path);
        mediaFile.setMime(mime);
        mediaFile.setFolderId(fid);
        mediaFile.setFolderName(fname);
        mediaFile.setDuration(duration);
        mediaFile.setDateToken(dateToken);
        return mediaFile;
    }

    @Override
    public String getSortOrder() {
        // Sorts by DATE_ADDED descending: most recently added first.
        return MediaStore.Video.Media.DATE_ADDED + " desc";
    }

    @Override
    public Uri getContentUri() {
        return MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
    }

    @Override
    public String getSelection() {
        // A null selection with null arguments returns every row in the video table.
        return null;
    }

    @Override
    public String[] getSelectionArgs() {
        return null;
    }
}
