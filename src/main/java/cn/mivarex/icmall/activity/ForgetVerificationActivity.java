/*
 * Resets a forgotten password. The submit button checks the mobile number first and then the new
 * password pair. Only when both pass are they sent through ForgetPswModel. Its reply comes to
 * OnMessageResponse: on status 1 the screen reports success, sets RESULT_OK for its caller and
 * closes; otherwise it stays open.
 */
package cn.mivarex.icmall.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.mivarex.BeeFramework.model.BusinessResponse;
import cn.mivarex.ecmobile.R;
import cn.mivarex.ecmobile.model.ForgetPswModel;

import com.external.androidquery.callback.AjaxStatus;

import org.json.JSONException;
import org.json.JSONObject;

/*
 *   找回密码：手机号和新密码
 */
public class ForgetVerificationActivity extends Activity implements View.OnClickListener,BusinessResponse{
	
	private EditText phone,psw,re_psw;
	private Button submit;
	private TextView back;
	private ForgetPswModel forgetPswModel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.forget_verification);
		init();
		forgetPswModel = new ForgetPswModel(this);
		forgetPswModel.addResponseListener(this);
	}
	
	public void init(){
		phone = (EditText)findViewById(R.id.forget_phone);
		psw = (EditText)findViewById(R.id.forget_psw);
		re_psw = (EditText)findViewById(R.id.forget_re_psw);
		submit = (Button)findViewById(R.id.forget_submit);
		back = (TextView)findViewById(R.id.forget_back);
		submit.setOnClickListener(this);
		back.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.forget_back:
			finish();
			break;
		case R.id.forget_submit:
			// All three inputs are trimmed, so spaces around the number are dropped and a password
			// made only of spaces counts as empty.
			String mobile = phone.getText().toString().trim();
			String password = psw.getText().toString().trim();
			String re_password = re_psw.getText().toString().trim();
			// The checks run in order and stop at the first failure with one toast. checkPassword
			// shows its own toast, and it runs only after both mobile checks pass.
			if(mobile.equals("")){
				Toast.makeText(this,"手机号码不能为空", 2000).show();
			}else if(!FreeTrialMessageActivity.isMobileNum(mobile)){
				Toast.makeText(this,"输入正确手机号码", 2000).show();
			}else if(UpdatePasswordActivity.checkPassword(this, password, re_password)){
				forgetPswModel.forgetPsw(mobile, password);
			}
			break;
		default:
			break;
		}
	}

	public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status)
			throws JSONException {
		if (url.contains("/api/user/forgetPassword.php")) {
			// getInt throws JSONException if status is missing. Any value other than 1 leaves the
			// form filled in for another try.
			if (jo.getInt("status")==1) {
				Toast.makeText(this, "密码重置成功,请登录！", 2000).show();
				setResult(RESULT_OK);
				finish();
			}else{
				Toast.makeText(this, "密码重置失败", 2000).show();
			}
		}
	}
}
