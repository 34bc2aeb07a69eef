// Stand-in for the Umeng analytics SDK (an outside analytics service): records nothing.
package com.umeng.analytics;

public class MobclickAgent {

	public static void onPageStart(String pageName) {
	}

	public static void onPageEnd(String pageName) {
	}
}
