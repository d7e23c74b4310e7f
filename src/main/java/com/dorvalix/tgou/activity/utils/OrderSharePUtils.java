/*
 * Stores one order object in the "order" preferences file so it can be read back after leaving the
 * app and returning. The object is turned into Java-serialization bytes, Base64-encoded and kept
 * under the key "order", and reading reverses these steps.
 */
package com.dorvalix.tgou.activity.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * 保存正在支付的订单(微信支付回来后读取)
 */
public class OrderSharePUtils {

	private SharedPreferences sp;

	public OrderSharePUtils(Context context) {
		sp = context.getSharedPreferences("order", Context.MODE_PRIVATE);
	}

	/**
	 * The object and everything it refers to must be Serializable, or the exception is only
	 * printed and nothing is stored. Each save replaces the previous order, and commit() writes
	 * synchronously.
	 */
	public void saveObject(Object obj) {
		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			ObjectOutputStream oos = new ObjectOutputStream(bos);
			oos.writeObject(obj);
			oos.close();
			sp.edit().putString("order", Base64.encodeToString(bos.toByteArray(), Base64.DEFAULT)).commit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns null when nothing is stored, or when decoding or deserializing fails, for example
	 * after the class has changed. Callers must cast the result and allow for null.
	 */
	public Object readObject() {
		String s = sp.getString("order", null);
		if (s == null) {
			return null;
		}
		try {
			ObjectInputStream ois = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(s, Base64.DEFAULT)));
			Object o = ois.readObject();
			ois.close();
			return o;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
