/*
 * Collects the consignee, address and mobile number for one free-trial product and submits them,
 * with the saved uid, through FreeTrialSubmitModel. onClick checks the fields in order and sends
 * only when all are non-empty and the number passes isMobileNum; each failed check shows its own
 * toast. A success reply from the apply endpoint shows a toast and, two seconds later, opens
 * FreeTrialDetailActivity for the same product.
 */
package cn.mivarex.icmall.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.mivarex.BeeFramework.model.BusinessResponse;
import cn.mivarex.ecmobile.R;
import cn.mivarex.ecmobile.model.LoginModel;
import cn.mivarex.icmall.model.FreeTrialSubmitModel;

import com.external.androidquery.callback.AjaxStatus;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class FreeTrialMessageActivity extends Activity implements View.OnClickListener,BusinessResponse{
	private Button applyNow;
	private EditText username;
	private EditText address;
	private EditText phone;
	private String user;
	private String addr;
	private String mobile;
	private TextView close;
	private String uid;
	private Handler handler;
	private SharedPreferences shared;
	private FreeTrialSubmitModel submitModel;
	private String pid;
	LoginModel loginModel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a6_free_trial_dialog);
		init();
		// pid is the product id put by FreeTrialDetailActivity's apply button.
		pid = getIntent().getStringExtra("pid");
		handler = new Handler();
		submitModel = new FreeTrialSubmitModel(this);
		submitModel.addResponseListener(this);
		loginModel = new LoginModel(this);
		loginModel.addResponseListener(this);
		shared = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		// When no uid is stored under userInfo this is "", and it is still sent with the
		// submission.
		uid = shared.getString("uid", "");
	}

	private void init() {
		applyNow = (Button) findViewById(R.id.free_trial_apply_now);
		username = (EditText) findViewById(R.id.free_trial_consignee);
		address = (EditText) findViewById(R.id.free_trial_consignee_address);
		phone = (EditText) findViewById(R.id.free_trial_mobile);
		close = (TextView) findViewById(R.id.colse_back);
		applyNow.setOnClickListener(this);
		close.setOnClickListener(this);
	}
	
	/**
	 * matches() must cover the whole string: exactly 11 digits starting with 1. For example,
	 * "13800000000" passes, while "1380000000" (10 digits) and "+8613800000000" fail.
	 */
	public static boolean isMobileNum(String mobile) {
	    Pattern p = Pattern
	        .compile("1[0-9]{10}");
	    Matcher m = p.matcher(mobile);
	    return m.matches();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.colse_back:
			finish();
			break;
		case R.id.free_trial_apply_now:
			user = username.getText().toString();
			addr = address.getText().toString();
			mobile = phone.getText().toString();
			// The checks run in order (name, address, number, format), and the first failure shows
			// a toast and sends nothing. Whitespace-only input passes the empty checks.
			if (user.equals("")) {
				Toast.makeText(this, "收货人不能为空", 2000).show();
			} else if (addr.equals("")) {
				Toast.makeText(this, "地址不能为空", 2000).show();
			} else if (mobile.equals("")) {
				Toast.makeText(this, "联系方式不能为空", 2000).show();
			} else if (isMobileNum(mobile)) {
				submitModel.freeTrialSubmit(uid, pid, user, addr, mobile);
			}else {
				Toast.makeText(this, "输入正确手机号码", 2000).show();
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status)
			throws JSONException {
			if(url.contains("/api/free/apply.php")){
			try {
				// Status is read from the top-level object. Any value other than 1 counts as a
				// failed application.
				int state = jo.getInt("status");
				if(state == 1){
					Toast.makeText(this, "申请成功", 2000).show();
					// handler was created on the main thread in onCreate, so the detail screen
					// opens from there after 2000 ms, and this activity is not finished.
					handler.postDelayed(new Runnable(){public void run()
					{
						Intent in = new Intent(FreeTrialMessageActivity.this, FreeTrialDetailActivity.class);
						in.putExtra("goodsId", pid);
						startActivity(in);
					}}, 2000);
				}else {
					Toast.makeText(this, "申请失败", 2000).show();
				}
							} catch (Exception e) {
					e.printStackTrace();
				}
		}
	}

}
