/*
 * Splits a string at its first comma, for example "a,b,c" gives "a" and "b,c". Null, empty or
 * comma-free input gives null.
 */
package app.share;

import android.text.TextUtils;

public class CommaSplitUtils {

    public static String firstPart(String str){
        if(!TextUtils.isEmpty(str) && str.contains(",")){
            return str.substring(0,str.indexOf(','));
        }
        return null;
    }

    public static String secondPart(String str){
        if(!TextUtils.isEmpty(str) && str.contains(",")){
            return str.substring(str.indexOf(',')+1);
        }
        return null;
    }
}
