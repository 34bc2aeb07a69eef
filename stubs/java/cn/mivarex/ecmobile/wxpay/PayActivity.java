// Stand-in for the WeChat Pay and Alipay billing services (outside payment services that cannot be
// had here); AlixPayActivity extends this one. It shows the order and answers unpaid; only a test's
// own call to markPaid() marks the order paid, by sending the "success" broadcast C1_SubmitActivity
// listens for.
package cn.mivarex.ecmobile.wxpay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

public class PayActivity extends Activity {

	private String orderNum;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		orderNum = getIntent().getStringExtra("out_trade_no");
		TextView text = new TextView(this);
		text.setPadding(24, 24, 24, 24);
		text.setText("订单 " + orderNum + "\n" + getIntent().getStringExtra("subject") + "\n"
				+ getIntent().getStringExtra("total_fee") + unit() + "\n未支付");
		setContentView(text);
	}

	/** The unit of the "total_fee" extra: WeChat Pay is sent cents. */
	protected String unit() {
		return " 分";
	}

	/** For tests only: the payment went through; the app is told the order number, and this closes. */
	public void markPaid() {
		Intent intent = new Intent("success");
		intent.setPackage(getPackageName());
		intent.putExtra("id", orderNum);
		sendBroadcast(intent);
		finish();
	}
}
