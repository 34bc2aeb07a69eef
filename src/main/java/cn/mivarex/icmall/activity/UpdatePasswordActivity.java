/*
 * Changes the logged-in user's password. Submit validates the new pair with checkPassword and
 * sends it through UpdatePswModel together with the mobile number saved in the userInfo
 * preferences at login. OnMessageResponse closes the screen on status 1 and otherwise reports
 * failure.
 */
package cn.mivarex.icmall.activity;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.mivarex.BeeFramework.model.BusinessResponse;
import cn.mivarex.ecmobile.R;
import cn.mivarex.icmall.model.UpdatePswModel;

import com.external.androidquery.callback.AjaxStatus;

import org.json.JSONException;
import org.json.JSONObject;

/*
 *   修改密码：用登录时保存的手机号
 */
public class UpdatePasswordActivity extends Activity implements View.OnClickListener,BusinessResponse{
	
	private EditText psw,re_psw;
	private Button submit;
	private TextView back;
	private SharedPreferences sp;
	private UpdatePswModel updatePswModel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.update_password);
		init();
		sp = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		updatePswModel = new UpdatePswModel(this);
		updatePswModel.addResponseListener(this);
	}
	
	public void init(){
		psw = (EditText)findViewById(R.id.update_psw_new);
		re_psw = (EditText)findViewById(R.id.update_psw_re);
		submit = (Button)findViewById(R.id.update_psw_submit);
		back = (TextView)findViewById(R.id.update_psw_back);
		submit.setOnClickListener(this);
		back.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.update_psw_back:
			finish();
			break;
		case R.id.update_psw_submit:
			String password = psw.getText().toString().trim();
			String re_password = re_psw.getText().toString().trim();
			if(checkPassword(this, password, re_password)){
				// If no mobile number is stored, an empty string is sent and the request still
				// goes out.
				String mobile = sp.getString("mobile", "");
				updatePswModel.updatePassword(mobile, password);
			}
			break;
		default:
			break;
		}
	}

	/*
	 *   新密码的检查（与注册页相同）：不合格时提示并返回false；ForgetVerificationActivity也用它
	 */
	public static boolean checkPassword(Activity activity, String password, String re_password){
		// Rules run in this order: empty, then fewer than 6 characters, then more than 20, then
		// equality with the confirmation. So 6 to 20 characters inclusive pass: "abc12" (5) is too
		// short, a 21-character entry is too long, and "abc123" against "abc124" is a mismatch.
		// Only the first entry is length-checked; the confirmation is only compared with it.
		if(password.equals("")){
			Toast.makeText(activity,"密码不能为空",2000).show();
		}else if(password.length()<6){
			Toast.makeText(activity, "密码输入长度太短",2000).show();
		}else if(password.length()>20){
			Toast.makeText(activity, "密码输入长度过长",2000).show();
		}else if(password.equals(re_password)){
			return true;
		}else{
			Toast.makeText(activity, "两次密码输入不匹配,请重新输入！",2000).show();
		}
		// Every failure branch has already shown its toast before reaching this line.
		return false;
	}

	public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status)
			throws JSONException {
		if (url.contains("/api/user/changePassword.php")) {
			// getInt throws JSONException if status is missing; any other value keeps the screen
			// open with the failure toast.
			if (jo.getInt("status")==1) {
				Toast.makeText(this, "密码修改成功", 2000).show();
				finish();
			}else{
				Toast.makeText(this, "密码修改失败", 2000).show();
			}
		}
	}
}
