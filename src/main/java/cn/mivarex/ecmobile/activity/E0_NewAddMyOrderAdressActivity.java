/*
 * Form for entering a delivery address with consignee, phone, area, street and postcode. Saving
 * checks the phone and postcode, stores all five values in the "useradress" preferences and in
 * public static fields that other classes can read, then closes the screen. A response from the
 * ChangDataMode instance also closes it, after a saved toast.
 */
package cn.mivarex.ecmobile.activity;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import cn.mivarex.BeeFramework.model.BusinessResponse;
import cn.mivarex.ecmobile.R;
import cn.mivarex.ecmobile.goods.mode.ChangDataMode;

import com.external.androidquery.callback.AjaxStatus;

import org.json.JSONException;
import org.json.JSONObject;

public class E0_NewAddMyOrderAdressActivity extends Activity implements OnClickListener,BusinessResponse{

	/**
	 * Static, so these views and the strings below outlive the activity instance; the strings keep
	 * the last values saved.
	 */
	public static EditText consignee;//收货人
    public static EditText recieverPhone;//电话
    public static EditText downtown;//地址
    public static EditText postcode;//邮编
    
    private CheckBox setdefault;//设为默认地址的勾选框
    
    private Button save_address;//保存地址按钮
    private ImageView btn_back;
    
    public static EditText area;//区域 
    
    public static String con;
    public static String mobile;
    public static String areas;
    public static String address;
    public static String code;
    
    private SharedPreferences shared;
    private SharedPreferences.Editor editor;
    
    ChangDataMode change;

    
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.c3_shopping_cart_edit_addres);
		
		change = new ChangDataMode(this);
		
		shared = getSharedPreferences("useradress", Context.MODE_PRIVATE);
		// One editor is kept for the activity's life; its values reach storage only through the
		// commit in the save branch.
		editor = shared.edit();
		
		btn_back = (ImageView)findViewById(R.id.top_view_back);//保存地址后退按钮
		consignee = (EditText)findViewById(R.id.consignee);//收货人
		recieverPhone = (EditText)findViewById(R.id.recieverPhone);//手机号
		area = (EditText)findViewById(R.id.area);//区域
		downtown = (EditText)findViewById(R.id.downtown);//街道
		postcode = (EditText)findViewById(R.id.postcode);//邮编
		save_address = (Button)findViewById(R.id.save_address);
		
		btn_back.setOnClickListener(this);
		// The input fields are registered too, but onClick has no case for them, so tapping them
		// does nothing more than focusing.
		consignee.setOnClickListener(this);
		recieverPhone.setOnClickListener(this);
		area.setOnClickListener(this);
		downtown.setOnClickListener(this);
		postcode.setOnClickListener(this);
		save_address.setOnClickListener(this);
		
		change.addResponseListener(this);
		
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_view_back:
			this.finish();
			CloseKeyBoard();
			overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
			break;
		
		case R.id.save_address://保存地址
			
			// Checks run in order: empty phone, phone length not 11, empty postcode, postcode
			// length not 6; the first failing check shows its toast and nothing is saved. Empty
			// values are caught first, so a 10-digit phone or a 5-digit postcode is rejected here.
			// Consignee, area and street are not checked and may be empty.
			if(recieverPhone.getText().toString().equals("")){

				Toast.makeText(this, "电话不能为空", Toast.LENGTH_SHORT).show();
				
			} else if ((recieverPhone.getText().length()!=11) && (recieverPhone.getText().length()!=0)) {

				Toast.makeText(this, "电话格式有误，请重新输入", Toast.LENGTH_SHORT).show();
			}   else if (postcode.getText().toString().equals("")) {
				Toast.makeText(this, "邮编不能为空", Toast.LENGTH_SHORT).show();

			} else if ((postcode.getText().length()!=6) && (postcode.getText().length()!=0)) {
				Toast.makeText(this, "邮编格式有误，请重新输入", Toast.LENGTH_SHORT).show();
			} else {

				
				con = consignee.getText().toString();
				mobile = recieverPhone.getText().toString();
				areas = area.getText().toString();
				address = downtown.getText().toString();
				code = postcode.getText().toString();
				
				editor.putString("consignee", con);
				editor.putString("recieverPhone", mobile);
				editor.putString("area", areas);
				editor.putString("downtown", address);
				editor.putString("postcode", code);
			
				// commit writes synchronously, so the values are stored before finish() returns to
				// the previous screen.
				editor.commit();
				
				this.finish();
			}
			break;
			
		default:
			break;
		}
		
	}
	
		private void CloseKeyBoard()
		{
		}
		
	/**
	 * Runs when change reports a response; the response data is not read.
	 */
	@Override
	public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status)
			throws JSONException {

		
		Toast.makeText(this, "已保存", Toast.LENGTH_SHORT).show();
		CloseKeyBoard();
		overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
		this.finish();
	}

}
