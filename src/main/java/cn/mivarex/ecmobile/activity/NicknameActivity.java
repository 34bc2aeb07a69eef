/*
 * Shows the stored nickname from the "userInfo" preferences without allowing it to be changed:
 * tapping the field restores the stored name, and the save button only shows a toast and closes
 * the screen. The ChangDataMode instance has this activity registered as listener, and any
 * response also closes the screen.
 */
package cn.mivarex.ecmobile.activity;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import cn.mivarex.BeeFramework.model.BusinessResponse;
import cn.mivarex.ecmobile.R;
import cn.mivarex.ecmobile.goods.mode.ChangDataMode;

import com.external.androidquery.callback.AjaxStatus;

import org.json.JSONException;
import org.json.JSONObject;

public class NicknameActivity extends Activity implements OnClickListener,BusinessResponse{

	private ImageView back;
	private EditText nickname;
	private Button save;
	SharedPreferences sp;
	ChangDataMode change;
	
	/**
	 * Set only in the field's click branch, from the stored name.
	 */
	String addname ;//保存输入昵称的变量
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.e0_userinfonickname);
        
        change = new ChangDataMode(this);
        
        nickname  = (EditText)findViewById(R.id.add_nickname);
        save = (Button)findViewById(R.id.save_nickname);
        back = (ImageView)findViewById(R.id.userinfo_back);
        
        back.setOnClickListener(this);
        nickname.setOnClickListener(this);
        save.setOnClickListener(this);
        
        change.addResponseListener(this);
    }
	 
	 @Override
		protected void onResume() {
			super.onResume();		

			// Re-reading on every resume resets the field to the stored name, discarding text
			// typed before the screen left the foreground.
			initInfo();
	
		}
	 
	 /**
	  * sp is assigned here and used by the add_nickname click branch, so that branch depends on
	  * onResume having run.
	  */
	 public void initInfo() {
		 
		 sp = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		 sp.getString("name", "");
		 
		 nickname.setText(sp.getString("name", ""));
	 }
	 
	 @Override
		public void onClick(View v) {
			switch (v.getId()) {
			
			case R.id.userinfo_back:
				this.finish();
				CloseKeyBoard();
				overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
				break;
				
			case R.id.add_nickname:
				// Tapping the field replaces whatever was typed with the stored name, so the value
				// cannot be edited this way.
				nickname.setText(sp.getString("name", ""));
				addname = nickname.getText().toString();
				break;
				
			case R.id.save_nickname:
				// No save request is sent; the toast tells the user that the nickname cannot be
				// changed.
				Toast.makeText(this, "昵称不可修改", Toast.LENGTH_LONG).show();
				this.finish();
				break;
	
			default:
				break;
			}
		}
	 
		private void CloseKeyBoard()
		{
		}

		@Override
		public void OnMessageResponse(String url, JSONObject jo,
				AjaxStatus status) throws JSONException {
			CloseKeyBoard();
			overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
			this.finish();
		} 
}
