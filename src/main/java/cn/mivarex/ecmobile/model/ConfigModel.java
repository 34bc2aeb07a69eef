package cn.mivarex.ecmobile.model;

import android.content.Context;

import cn.mivarex.BeeFramework.model.BaseModel;

/**
 * The shop's configuration, fetched by the home page on every resume.
 */
public class ConfigModel extends BaseModel {

	public ConfigModel(Context context) {
		super(context);
	}

	/**
	 * The shop server has no configuration request and no screen reads a configuration, so there
	 * is nothing to fetch.
	 */
	public void getConfig() {
	}
}
