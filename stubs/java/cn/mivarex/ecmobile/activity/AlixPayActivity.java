// Stand-in for the Alipay billing service (an outside payment service that cannot be had here): the
// WeChat Pay stand-in's screen with the amount in yuan. It answers unpaid; only a test's own call to
// markPaid() marks the order paid.
package cn.mivarex.ecmobile.activity;

import cn.mivarex.ecmobile.wxpay.PayActivity;

public class AlixPayActivity extends PayActivity {

	/** Alipay is sent yuan. */
	@Override
	protected String unit() {
		return " 元";
	}
}
