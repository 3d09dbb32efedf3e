/*
 * Computes the MD5 digest of a string as lowercase hexadecimal, falling back to the input when MD5
 * is unavailable.
 */
package com.qualavan.android.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 加密
 */

public class MD5Util {
    public static String Md5(String signStr) {
        try{
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            md5.update(signStr.getBytes());
            byte b[] = md5.digest();

            int i;
            StringBuffer buf = new StringBuffer("");
            for (int offset = 0; offset < b.length; offset++) {
                // Java bytes are signed, so -1 becomes 255 and prints as "ff"; values below 16,
                // such as 10, get a leading zero to give "0a", keeping two characters per byte.
                i = b[offset];
                if(i<0)
                    i+=256;
                if(i<16)
                    buf.append("0");
                buf.append(Integer.toHexString(i));
            }
            return  buf.toString();

        }catch(NoSuchAlgorithmException e)
        {
            e.printStackTrace();
            // Returns the input unchanged if the MD5 algorithm is unavailable.
            return signStr;
        }
    }
}
