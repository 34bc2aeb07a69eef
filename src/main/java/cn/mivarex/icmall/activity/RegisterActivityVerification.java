/*
 * First registration step: it validates the entered mobile number. When the number passes, it
 * opens RegisterActivity with the number as the phone extra, sets RESULT_OK and closes itself. An
 * invalid number only shows a toast and keeps the step open.
 */
package cn.mivarex.icmall.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.mivarex.ecmobile.R;

/*
 *   注册第一步：输入手机号，然后进入RegisterActivity
 */
public class RegisterActivityVerification extends Activity implements View.OnClickListener{
	
	private EditText phone;
	private Button next;
	private TextView back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_verification);
		init();
	}
	
	public void init(){
		phone = (EditText)findViewById(R.id.verification_phone);
		next = (Button)findViewById(R.id.verification_next);
		back = (TextView)findViewById(R.id.verification_back);
		next.setOnClickListener(this);
		back.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.verification_back:
			finish();
			break;
		case R.id.verification_next:
			String mobile = phone.getText().toString().trim();
			// An empty field gets its own message. Any other number that fails isMobileNum, such
			// as ten digits or one starting with 2, gets the format message.
			if(mobile.equals("")){
				Toast.makeText(this,"手机号码不能为空", 2000).show();
			}else if(FreeTrialMessageActivity.isMobileNum(mobile)){
				Intent intent = new Intent(this,RegisterActivity.class);
				intent.putExtra("phone", mobile);
				startActivity(intent);
				// 手机号已交给注册页，这一步结束；LoginActivity对请求码2不做处理
				setResult(RESULT_OK);
				finish();
			}else{
				Toast.makeText(this,"输入正确手机号码", 2000).show();
			}
			break;
		default:
			break;
		}
	}
}
