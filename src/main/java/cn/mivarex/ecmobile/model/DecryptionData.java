/*
 * Decodes Base64 text and returns the bytes as a default-charset string.
 */
package cn.mivarex.ecmobile.model;

import android.util.Base64;

public class DecryptionData {
	public static String data(String data){
		byte[] bs = Base64.decode(data, Base64.DEFAULT);
		return new String(bs);
	}
}
