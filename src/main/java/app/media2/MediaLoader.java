/*
 * Template for reading ContentResolver rows. Subclasses supply the URI, projection, selection,
 * arguments and sort order, plus readItem to map the current cursor row. loadAll runs the query
 * through PrivacyProxyResolver and collects one item per row, in cursor order.
 */
package app.media2;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.yl.lib.privacy_proxy.PrivacyProxyResolver;

import java.util.ArrayList;

public abstract class MediaLoader<T> {

    public Context context;

    public MediaLoader (Context context) {
        this.context = context;
    }

    public ArrayList<T> loadAll() {
        ArrayList<T> list = new ArrayList<>();
        Cursor cursor = PrivacyProxyResolver.Proxy.query(context.getContentResolver(), getContentUri(), getProjection(), getSelection(), getSelectionArgs(), getSortOrder());
        // A null cursor yields an empty list rather than an exception.
        if (cursor != null) {
            while (cursor.moveToNext()) {
                list.add(readItem(cursor));
            }
            cursor.close();
        }
        return list;
    }

    public abstract String getSortOrder ();

    public abstract String []getProjection ();

    public abstract Uri getContentUri();

    public abstract String getSelection ();

    public abstract String []getSelectionArgs ();

    // 从 cursor 中读取实体项
    public abstract T readItem(Cursor cursor);
}
