/*
 * Collects a mobile number and password, checks that neither is empty, and hands them to
 * LoginModel, which reports back through OnMessageResponse. The userInfo preferences are shared
 * state: init prefills the form from them, loginMain writes the remember-password choice into
 * them, and OnMessageResponse decides success from the status value stored there rather than from
 * the JSON it receives. A successful login, or a result delivered for REQUEST_LOGIN, finishes the
 * screen with RESULT_OK and a login=true extra so the caller can react.
 */
package cn.mivarex.icmall.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.mivarex.BeeFramework.model.BusinessResponse;
import cn.mivarex.ecmobile.R;
import cn.mivarex.ecmobile.fragment.E0_ProfileFragment;
import cn.mivarex.ecmobile.model.LoginModel;

import com.external.androidquery.callback.AjaxStatus;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends Activity implements View.OnClickListener,BusinessResponse{
	
	private EditText userName,password;
	private Button login;
	private TextView register,text,forgetPsw;
	private ImageView back;
	private String mobile_num,psw,isMemory="";
	private CheckBox cb_rem_psw;
	private SharedPreferences shared;
	private SharedPreferences.Editor editor;
	private LoginModel loginModel;
	/**
	 * Request codes for child screens; onActivityResult reacts only to REQUEST_LOGIN, so results
	 * from the register and forget-password screens (codes 2 and 3) are ignored.
	 */
	private  static final int REQUEST_LOGIN=1;
	private  static final int REQUEST_REGIST=2;
	private static final int REQUEST_FORGET=3;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a0_activity_login);
		init();
		// The model is created after init, so it exists before any click can reach loginMain.
		loginModel=new LoginModel(this);
	}
	
	
	public void init(){
		login=(Button)findViewById(R.id.btn_login);
        register = (TextView)findViewById(R.id.tv_register);
        back = (ImageView)findViewById(R.id.be_back);
        userName = (EditText)findViewById(R.id.et_login_account);
        password = (EditText) findViewById(R.id.et_login_psw);
        forgetPsw = (TextView)findViewById(R.id.tv_forget_psw);
        cb_rem_psw = (CheckBox)findViewById(R.id.cb_remember_psw);
        text = (TextView)findViewById(R.id.text);
        // The keys read here (mobile, password, savepsw) come from the same userInfo file that
        // loginMain writes password and savepsw into; an empty stored string leaves the field
        // unfilled.
        shared = this.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        editor = shared.edit();
        String oldMobile = shared.getString("mobile", "");
        String oldPassword = shared.getString("password", "");
        Boolean isSavePsw = shared.getBoolean("savepsw", false);
        if(!oldMobile.equals("")){
        	userName.setText(oldMobile);
        }
        if(!oldPassword.equals("")){
        	password.setText(oldPassword);
        }
        // Restores the checkbox from savepsw, which defaults to unchecked when the key has never
        // been written.
        if(isSavePsw){
        	cb_rem_psw.setChecked(true);
        	
        }else{
        	cb_rem_psw.setChecked(false);
        }
        login.setOnClickListener(this);
        register.setOnClickListener(this);
        back.setOnClickListener(this);
        forgetPsw.setOnClickListener(this);
        // The checkbox is registered, but onClick has no case for it, so toggling it only takes
        // effect at the next loginMain call.
        cb_rem_psw.setOnClickListener(this);
        
	}



	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.be_back:
			  LoginActivity.this.finish();
			break;
		case R.id.tv_register:
			 final Intent toRegist=new Intent(this,RegisterActivityVerification.class);
			 startActivityForResult(toRegist,REQUEST_REGIST);
			break;
		case R.id.tv_forget_psw:
			Intent forget = new Intent(this,ForgetVerificationActivity.class);
			startActivityForResult(forget,REQUEST_FORGET);
			break;
		case R.id.btn_login:
			loginMain();
			break;
		default:
			break;
		}
		
	}
	public void loginMain(){
		mobile_num = userName.getText().toString();
		psw = password.getText().toString();
		// Checks run in order so the message names exactly what is missing: both empty, then
		// account only, then password only.
		if(mobile_num.equals("")&&psw.equals("")){
			Toast.makeText(this,"用户名和密码不能为空", 2000).show();
			
		}else if(mobile_num.equals("")){
			Toast.makeText(this,"用户名不能为空", 2000).show();
			
		}else if(psw.equals("")){
			Toast.makeText(this,"密码不能为空", 2000).show();
			
		}else if(mobile_num!=null&&psw!=null){
			// The listener is attached before login so the response reaches OnMessageResponse; the
			// keyboard is hidden after the request is sent.
			loginModel.addResponseListener(this);
			loginModel.login(mobile_num, psw);
			CloseKeyBoard();
		}
		
		//记录记住密码
		if(cb_rem_psw.isChecked()){
			// This block runs after every tap on login, whichever validation branch was taken;
			// e.g. a checked box with an empty password field stores an empty password with
			// savepsw=true.
			editor.putString("password", psw);
			editor.putBoolean("savepsw", true);
			editor.commit();
		}else{
			// Unchecking blanks the stored password, so init leaves the password field empty next
			// time.
			editor.putString("password", "");
			editor.putBoolean("savepsw", false);
			editor.commit();
		}
	}
	public void OnMessageResponse(String url, JSONObject jo,  AjaxStatus status)
			throws JSONException {
		
		// Success is judged from the status int in userInfo (1 means success, and a missing key
		// defaults to 0), not from jo or status, so the value must be stored before this callback
		// runs.
		if(shared.getInt("status", 0)==1){
			String uid = shared.getString("uid", "");
			System.out.println("ID"+uid);
			// Only the login endpoint closes the screen; a status of 1 seen for another URL does
			// nothing.
			if (url.contains("/api/user/login.php")) {
	               Intent intent = new Intent();
	               intent.putExtra("login", true);
	               LoginActivity.this.setResult(RESULT_OK, intent);   
	               LoginActivity.this.finish();
	               overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
	       }
	} else{
		Toast.makeText(this, "用户名或密码错误", 2000).show();
	}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A non-null data intent is required; a child that returns no data leaves this screen
		// open. Besides finishing with login=true, this path flags E0_ProfileFragment to refresh.
		if(requestCode==REQUEST_LOGIN && data !=null){
			Intent intent = new Intent();
	        intent.putExtra("login", true);
	        LoginActivity.this.setResult(RESULT_OK, intent);
	        LoginActivity.this.finish();
	        E0_ProfileFragment.isRefresh = true;
	        overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		   // Back is consumed by returning true, so the push-up exit animation replaces the
		   // default transition; other keys go to the superclass.
		   if (keyCode == KeyEvent.KEYCODE_BACK) {
			   LoginActivity.this.finish();
		      this.overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
		      return true;
		   }
		   return super.onKeyDown(keyCode, event);
		}
	public void CloseKeyBoard(){
        // Focus is cleared first, and the soft keyboard is hidden using the account field's window
        // token, which is the same window that holds the password field.
        userName.clearFocus();
        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(userName.getWindowToken(),0);
    }

}
