/*
 * Makes a deep copy by writing an object to an in-memory byte array with Java serialization and
 * reading it back. It returns null for null or non-Serializable input, and whenever the round trip
 * throws.
 */
package com.qualavan.android.utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class DeepCopyUtils {
	private static final String TAG = DeepCopyUtils.class.getSimpleName();
	
	@SuppressWarnings("unchecked")
	public static <T> T copyImplSerializable(T o) {
		T msg = null;
		if(o == null || !(o instanceof Serializable)){
			return msg;
		}
		
		ByteArrayOutputStream baos = null;
		ObjectOutputStream oos = null;

		ByteArrayInputStream bais = null ;
		ObjectInputStream ois = null ;
		try {
			baos = new ByteArrayOutputStream();
			oos = new ObjectOutputStream(baos);
			oos.writeObject(o);
			bais = new ByteArrayInputStream(baos.toByteArray());
			ois = new ObjectInputStream(bais);
			// Every object reachable from o is copied, so any non-serializable field inside it
			// makes readObject or writeObject throw. The catch below then leaves msg null.
			msg = (T) ois.readObject();
		} catch (Exception e) {
			LogUtils.d(TAG, "object no Serializable");
		}finally{
			try {
				baos.close();
				oos.close();
				bais.close();
				ois.close();
			} catch (Exception e) {
			}
		}
		return msg;
	}

}
