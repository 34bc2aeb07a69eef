/*
 * Shows a contact screen titled with the starting intent's name extra; the back label closes it.
 */
package cn.mivarex.icmall.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.mivarex.ecmobile.R;

public class ContactUsActivity extends Activity implements View.OnClickListener {

	private TextView back, title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contact_us);
		back = (TextView) findViewById(R.id.contact_us_back);
		title = (TextView) findViewById(R.id.contact_us_title);
		// 板块名称作为标题
		title.setText(getIntent().getStringExtra("name"));
		back.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.contact_us_back:
			finish();
			break;
		}
	}
}
