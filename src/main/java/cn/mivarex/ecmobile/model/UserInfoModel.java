package cn.mivarex.ecmobile.model;

import android.content.Context;

import cn.mivarex.BeeFramework.model.BaseModel;

/**
 * The user's data; the user is kept in the "userInfo" preferences by LoginModel.
 */
public class UserInfoModel extends BaseModel {

	public UserInfoModel(Context context) {
		super(context);
	}
}
