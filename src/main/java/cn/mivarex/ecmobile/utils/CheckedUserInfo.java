/*
 * Treats the user as logged in when the private "userInfo" preferences hold a non-empty "uid"; a
 * missing uid reads as empty and gives false.
 */
package cn.mivarex.ecmobile.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class CheckedUserInfo {
	public static Boolean isLogin(Context context){
		SharedPreferences sharedPreferences = context.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		System.out.println(sharedPreferences.getString("uid", "") + "     userInfo");
		if(!sharedPreferences.getString("uid", "").equals("")){
			return true;
		}
		return false;
	}
}
