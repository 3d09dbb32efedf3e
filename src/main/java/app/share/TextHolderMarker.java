/*
 * Groups small helpers: building URL queries with UTF-8 encoding, turning name and value pairs
 * into a map, opening an SMS composer, fitting a bitmap to a target size, and reading a Gson tree
 * by a dotted path. buildUrl encodes the pairs and joins them through appendQuery; getJsonByPath
 * splits the path and walkJsonPath follows it one segment per call.
 */
package app.share;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.net.Uri;

import com.google.gson.JsonElement;
import com.qualavan.android.utils.StringUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class TextHolderMarker {
    public static String appendQuery(String url, String query){
        if (url == null){
            return "?" + query;
        }
        // Picks the joiner: with no '?' "/p" gives "/p?a=1", a trailing '&' gives "/p?b=2&a=1"
        // with nothing added, otherwise '&' is added, so "/p?" becomes "/p?&a=1".
        int indexOfQuestionMark = url.indexOf('?');
        if (indexOfQuestionMark < 0){
            return url + "?" + query;
        }
        if (url.length() > 0){
            char lastChar = url.charAt(url.length() - 1);
            if (lastChar == '&'){
                return url + query;
            }
        }

        return url + "&" + query;
    }
    public static String buildUrl(String url, String... nameAndValues) {
        if (nameAndValues == null || nameAndValues.length == 0){
            return url;
        }
        // An odd count throws Error, not Exception, so catch (Exception) blocks do not stop it.
        if (nameAndValues.length % 2 != 0){
            throw new Error("attachUrlQuery参数个数错误");
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < nameAndValues.length; i+= 2){
            String name = nameAndValues[i];
            String value = nameAndValues[i + 1];
            if (sb.length() > 0){
                sb.append("&");
            }
            String encodedName = name;
            try {
                // UTF-8 is always available, so the empty catches do not run; a null name or value
                // makes encode throw NullPointerException instead.
                encodedName = URLEncoder.encode(name, "utf-8");
            } catch (UnsupportedEncodingException e) {}
            sb.append(encodedName);
            sb.append("=");
            String encodedValue = value;
            try {
                encodedValue = URLEncoder.encode(value, "utf-8");
            } catch (UnsupportedEncodingException ex) {}
            // Spaces become '+' and reserved signs are escaped: the pair ("a b", "x&y") gives
            // a+b=x%26y.
            sb.append(encodedValue);
        }
        return appendQuery(url, sb.toString());
    }
    public static Map<String, String> toParamMap(String... nameAndValues) {
        Map<String, String> params = new HashMap<String, String>();
        if (nameAndValues != null){
            // A null array yields an empty map; an odd count throws Error, and a repeated name
            // keeps its last value.
            if (nameAndValues.length % 2 == 1){
                throw new Error("参数不对");
            }
            for (int i = 0 ;i < nameAndValues.length - 1; i+= 2){
                params.put(nameAndValues[i], nameAndValues[i + 1]);
            }
        }
        return params;
    }
    public static void sendSms(Context context, String cellphone, String content){
        Uri deliver = Uri.parse("smsto:" + cellphone);
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SENDTO);
        intent.putExtra("sms_body", content);
        intent.setType("vnd.android-dir/mms-sms");
        intent.setData(deliver);
        context.startActivity(intent);
    }
    public static Bitmap cropBitmap(Matrix matrix, Bitmap bitmap, int destWidth, int destHeight, boolean sameSize){
        Bitmap scaledBitmap;
        int widthDiff = bitmap.getWidth() - destWidth;
        int heightDiff = bitmap.getHeight() - destHeight;
        
        // Scales and crops when the source covers the target or sameSize is set; otherwise it
        // centres the source, unscaled, on a new canvas.
        if (sameSize || (widthDiff >= 0 && heightDiff >= 0)){
            float widthRatio = (float) bitmap.getWidth() / (float) bitmap.getHeight();
            float destWidthRatio = (float) destWidth / (float) destHeight;
            // Scales to match the side that is relatively shorter, so the other side still covers
            // the target: 800x600 into 400x400 gives scale 400/600 and about 533x400 before the
            // centre crop.
            if (widthRatio > destWidthRatio){
                float scale = destHeight / (float) bitmap.getHeight();
                // Scales from 0.9 to 1.0 are skipped and the unscaled image is cropped: 420x420
                // into 400x400 gives a scale of about 0.95 and a crop starting at 10,10.
                if (scale < 0.9f || scale > 1.0f) {
                    // setScale overwrites the caller's matrix; only the local reference is ever
                    // set to null.
                    matrix.setScale(scale, scale);
                }else{
                    matrix = null;
                }
            }else{
                float scale = destWidth / (float) bitmap.getWidth();
                if (scale < 0.9f || scale > 1.0f) {
                    matrix.setScale(scale, scale);
                }else{
                    matrix = null;
                }
            }
            scaledBitmap = matrix != null ? Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true) : bitmap;
            widthDiff = Math.max(0, scaledBitmap.getWidth() - destWidth);
            heightDiff = Math.max(0, scaledBitmap.getHeight() - destHeight);
            Bitmap cropBitmap = Bitmap.createBitmap(scaledBitmap, widthDiff / 2, heightDiff / 2, destWidth, destHeight);
            if (scaledBitmap != bitmap) {
                scaledBitmap.recycle();
            }
            return cropBitmap;
        }
        Bitmap outputBitmap;
        outputBitmap = Bitmap.createBitmap(destWidth, destHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(outputBitmap);
        int left = Math.max(0, widthDiff / 2);
        int top = Math.max(0, heightDiff / 2);
        // A 300x500 source into 400x400 takes rows 50 to 450 and draws them at x 50 to 350,
        // leaving transparent side margins.
        Rect srcRect = new Rect(left, top, left + Math.min(destWidth, bitmap.getWidth()), top + Math.min(destHeight, bitmap.getHeight()));
        left = (destWidth - srcRect.width()) / 2;
        top = (destHeight - srcRect.height()) / 2;
        canvas.drawBitmap(bitmap, srcRect, new Rect(left, top, destWidth - left, destHeight - top), null);
        return outputBitmap;
    }
    public static JsonElement getJsonByPath(JsonElement jsonElement, String pathStr){
        // split takes a regex, hence the escaped dot; {"a":[{"b":1}]} with "a.0.b" returns the 1.
        return getJsonByPathArray(jsonElement, pathStr.split("\\."));
    }
    public static String urlEncode(String text){
        String encodeText = text;
        try {
            encodeText = URLEncoder.encode(text, "utf-8");
        } catch (UnsupportedEncodingException ex) {}
        return encodeText;
    }
    public static JsonElement getJsonByPathArray(JsonElement jsonElement, String[] paths){
        return walkJsonPath(jsonElement, paths, 0);
    }
    public static JsonElement walkJsonPath(JsonElement element,String[] pathArr, int pathIndex){
        // Running out of segments returns the current element, so an empty path array returns the
        // input itself.
        if (pathArr == null || pathArr.length <= pathIndex){
            return element;
        }
        if (element == null){
            return null;
        }
        // 检查 pathIndex-th 对于 element
        String path = pathArr[pathIndex];
        // A segment that StringUtils.isEmpty flags ends the walk with null.
        if (StringUtils.isEmpty(path)){
            return null;
        }
        if (element.isJsonArray()){
            // A segment that is not a number throws NumberFormatException, and an index outside
            // the array throws too.
            int i = Integer.parseInt(path);
            return walkJsonPath(element.getAsJsonArray().get(i), pathArr, pathIndex + 1);
        }else if (element.isJsonObject()){
            // A missing key gives null, which ends the walk with null at the next call.
            return walkJsonPath(element.getAsJsonObject().get(path), pathArr, pathIndex + 1);
        }
        // Primitives and JsonNull cannot be walked further, so a remaining segment yields null.
        return null;
    }
}
