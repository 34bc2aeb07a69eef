/*
 * Address-management screen: the default address row, the change row and the add button all open
 * E0_NewAddMyOrderAdressActivity, and the back icon closes this screen with a slide animation.
 */
package cn.mivarex.ecmobile.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.mivarex.ecmobile.R;
import cn.mivarex.ecmobile.goods.mode.ChangDataMode;

public class E0_MyOrderadressActivity extends Activity implements OnClickListener{

	private TextView addressname;
	private TextView addressphone;
	private TextView specific_addressname;
	private ImageView btn_back;
	private Button btn_addnewadress;
	ChangDataMode change;
	private LinearLayout default_address_manage;//布局--默认地址管理
	private LinearLayout change_address_manage;//布局--改变地址管理
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a5_receiving_dress_manager);
		
		// Both layouts act as buttons; this activity is set as their click listener below, along
		// with the back icon and the add button.
		default_address_manage = (LinearLayout)findViewById(R.id.default_address_manage);
		change_address_manage = (LinearLayout)findViewById(R.id.change_address_manage);
		btn_back = (ImageView)findViewById(R.id.my_order_back);
		btn_addnewadress = (Button)findViewById(R.id.addmodifyadress);
		addressname = (TextView)findViewById(R.id.addressname);
		addressphone = (TextView)findViewById(R.id.addressphone);
		specific_addressname = (TextView)findViewById(R.id.specific_addressname);
		
		btn_back.setOnClickListener(this);
		default_address_manage.setOnClickListener(this);
		change_address_manage.setOnClickListener(this);
		btn_addnewadress.setOnClickListener(this);
		
		
		
	}

	@Override
	public void onClick(View v) {
		// The three navigation branches start the same activity with no extras, so the edit screen
		// opens in the same state whichever row was tapped.
		switch (v.getId()) {
		case R.id.my_order_back:
			this.finish();
			CloseKeyBoard();
			// Called after finish() so that it sets the exit animation for this screen.
			overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
			break;
			
		case R.id.default_address_manage://前往默认地址管理
			Intent adresschange = new Intent(this,E0_NewAddMyOrderAdressActivity.class);
			startActivity(adresschange);
			break;
			
		case R.id.change_address_manage://前往改变地址管理
			Intent change_add_manage = new Intent(this,E0_NewAddMyOrderAdressActivity.class);
			startActivity(change_add_manage);
			break;
			
		case R.id.addmodifyadress://新增地址
			Intent addnewadress = new Intent(this,E0_NewAddMyOrderAdressActivity.class);
			startActivity(addnewadress);
			break;
			
		default:
			break;
		}
		
	}
	
	/**
	 * Has an empty body, so calls to it have no effect.
	 */
	private void CloseKeyBoard()
	{
	}
	
	

}
