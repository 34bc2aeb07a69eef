/*
 * Completes sign-up for a phone number passed in the Intent. It checks the password and its
 * repeat, a gender and a nickname, then calls RegisterModel.signup. Gender is chosen from a
 * RadioGroup shown by the drop-down arrow; onCheckedChanged copies the chosen label into the sex
 * field and hides the group. OnMessageResponse judges success from the status int in userInfo, and
 * on success opens LoginActivity and closes this screen.
 */
package cn.mivarex.icmall.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import cn.mivarex.BeeFramework.model.BusinessResponse;
import cn.mivarex.ecmobile.R;
import cn.mivarex.ecmobile.model.RegisterModel;

import com.external.androidquery.callback.AjaxStatus;

import org.json.JSONException;
import org.json.JSONObject;

/*
 *   注册模块
 */
public class RegisterActivity extends Activity implements View.OnClickListener,BusinessResponse,RadioGroup.OnCheckedChangeListener{
	
	private EditText  psw,re_psw,sex,nick;
	private RadioGroup sex_choose;
	private RadioButton sex_m,sex_f;
	private String phone;
	private ImageView back,drop_down;
	private Button register;
	private SharedPreferences sp;
	private SharedPreferences.Editor ed;
	private RegisterModel registerModel;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a11_activity_regist);
		init();
		// phone is not checked here; a missing extra is passed on to signup as null.
		phone = getIntent().getStringExtra("phone");
		registerModel=new RegisterModel(this);
	}
	public void init(){
		register = (Button)findViewById(R.id.btn_regist);
		psw = (EditText)findViewById(R.id.et_psw);
		re_psw = (EditText)findViewById(R.id.et_re_psw);
		sex=(EditText)findViewById(R.id.sex);
		nick = (EditText)findViewById(R.id.nick);
		sex_choose = (RadioGroup)findViewById(R.id.sex_gr);
		sex_m = (RadioButton)findViewById(R.id.sex_male);
		sex_f = (RadioButton)findViewById(R.id.sex_female);
		drop_down = (ImageView)findViewById(R.id.down);
		back = (ImageView)findViewById(R.id.iv_back);
		back.setOnClickListener(this);
		register.setOnClickListener(this);
		drop_down.setOnClickListener(this);
		// The RadioGroup listener drives gender selection; the radio buttons' own clicks fall to
		// onClick's default case.
		sex_choose.setOnCheckedChangeListener(this);
		sex_m.setOnClickListener(this);
		sex_f.setOnClickListener(this);
	}

	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			this.finish();
			break;
		case R.id.down :
			sex_choose.setVisibility(View.VISIBLE);
			break;
		case R.id.btn_regist:
			// Both fields are trimmed first, so surrounding spaces neither count toward the length
			// nor cause a mismatch.
			String password = psw.getText().toString().trim();
			String re_password = re_psw.getText().toString().trim();
			 
			
			// Checks stop at the first failure: empty, under 6 or over 20 characters, then a
			// mismatch with the repeat; e.g. abc12 (5 characters) gets the too-short message even
			// if both entries match.
			if(password.equals("")){
				Toast.makeText(this,"密码不能为空",2000).show();
			}else if(password.length()<6){
				Toast.makeText(this, "密码输入长度太短",2000).show();
			}else if(password.length()>20){
				Toast.makeText(this, "密码输入长度过长",2000).show();
			}else if(password.equals(re_password)){
				String s_sex=sex.getText().toString().trim();
				String n_nick=nick.getText().toString().trim();
				
					// Gender and nickname are checked only after the passwords agree; the nickname
					// must be 2 to 20 characters after trimming.
					if(s_sex.equals("")){
						Toast.makeText(this,"请选择性别", 2000).show();
					}else if(n_nick.equals("")){
						Toast.makeText(this,"昵称不能为空", 2000).show();
					}else if(n_nick.length()<2){
						Toast.makeText(this, "昵称长度太短",2000).show();
					}else if(n_nick.length()>20){
						Toast.makeText(this, "昵称长度过长",2000).show();
					}else{
						registerModel=new RegisterModel(this);
						// sp is first assigned on this path, just before signup, and
						// OnMessageResponse depends on it being set.
						sp=this.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
						registerModel.addResponseListener(this);
						registerModel.signup(phone, password, n_nick, s_sex);
					}
					
			}else{
				Toast.makeText(this, "两次密码输入不匹配,请重新输入！",2000).show();

			}
			break;
		default:
			break;
		}
		
	}
	public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status)
			throws JSONException {
		// A status of 1 in userInfo means success, and a missing key defaults to 0; any other
		// value is reported as an already registered user.
		if (sp.getInt("status", 0)==1) {
			// Only the register endpoint triggers the move to LoginActivity.
			if (url.contains("/api/user/register.php")) {
				Toast.makeText(this, "恭喜注册成功,欢迎登录！", 1000).show();
				Intent intent = new Intent(this,LoginActivity.class);
				startActivity(intent);
				finish();
			}
		}else{
			Toast.makeText(RegisterActivity.this, "用户已注册，请重新注册", 2000).show();
		}
		
	}

	@Override
	public void onCheckedChanged(RadioGroup sex_choose, int checkedId) {
		
		// Either choice writes the button's label into the sex field, which the register check
		// requires to be non-empty, and the group is then hidden again.
		if(checkedId==sex_f.getId()){
			
			sex.setText(sex_f.getText());
		}else if(checkedId==sex_m.getId()){
			sex.setText(sex_m.getText());
		}
		sex_choose.setVisibility(View.GONE);
		
		}
}
