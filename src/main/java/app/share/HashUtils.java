/*
 * Returns the lowercase hex form of a message digest of the string's bytes in the platform default
 * charset. If the algorithm is unavailable, it returns the input unchanged.
 */
package app.share;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class HashUtils {
	public static String hexDigest(String str) {
		MessageDigest messageDigest = null;
		try {
			messageDigest = MessageDigest.getInstance("");
			messageDigest.update((str).getBytes());
			byte[] byteArray = messageDigest.digest();
			StringBuffer hexBuff = new StringBuffer("");
			for (int i = 0; i < byteArray.length; i++) {
				// Bytes below 0x10 give one hex digit, so a leading zero keeps each byte exactly
				// two characters wide.
				if (Integer.toHexString(0xFF & byteArray[i]).length() == 1)
					hexBuff.append("0").append(
							Integer.toHexString(0xFF & byteArray[i]));
				else
					hexBuff
							.append(Integer.toHexString(0xFF & byteArray[i]));
			}
			return hexBuff.toString();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return str;
	}
}
