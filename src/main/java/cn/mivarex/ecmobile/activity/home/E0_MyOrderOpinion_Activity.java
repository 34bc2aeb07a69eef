/*
 * Lets the user write a review for one order item, pick a rating, and submit it. onCreate reads
 * the "map" extra, shows the product picture, name, price and quantity, and registers this
 * activity with ChangDataMode. The click handler re-reads the text on every click. The three
 * checkboxes act as a single choice that sets the rating string. Submitting sends change.content
 * with the order id, text and rating, then finishes. OnMessageResponse shows a toast on a
 * successful content reply, calls change.myOrder() and finishes.
 */
package cn.mivarex.ecmobile.activity.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.mivarex.BeeFramework.model.BeeQuery;
import cn.mivarex.BeeFramework.model.BusinessResponse;
import cn.mivarex.ecmobile.EcmobileApp;
import cn.mivarex.ecmobile.R;
import cn.mivarex.ecmobile.goods.mode.ChangDataMode;

import com.external.androidquery.callback.AjaxStatus;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class E0_MyOrderOpinion_Activity extends Activity implements
		View.OnClickListener, BusinessResponse {
	private ImageView back;
	private EditText my_opinion_edit;
	private Button my_opinion;
	ChangDataMode change;
	Context context=this;
	DisplayImageOptions options = EcmobileApp.options;
	private ImageView my_order_productpic;
	private TextView my_order_productname;
	private TextView my_order_productprice;
	private TextView my_order_productnumber;
	Intent intent;
	String oid,order,content;
	/**
	 * The rating sent if no checkbox is tapped; "2" is the same value the bad-rating box sets.
	 */
	String start="2";
	CheckBox goodopinion,centeropinion,badopinion;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a5_comment_my_order);
		@SuppressWarnings("unchecked")
		HashMap<String,Object> map= (HashMap<String, Object>) getIntent().getSerializableExtra("map");
		oid=map.get("oid").toString();
		change = new ChangDataMode(this);
		my_order_productprice= (TextView) findViewById(R.id.my_order_productprice);
		my_order_productnumber= (TextView) findViewById(R.id.my_order_productnumber);
		my_order_productname= (TextView) findViewById(R.id.my_order_productname);
		my_opinion_edit = (EditText) findViewById(R.id.my_opinion_edit);
		back = (ImageView) findViewById(R.id.my_order_back);
		my_opinion = (Button) findViewById(R.id.my_opinion);
		my_order_productpic=(ImageView) findViewById(R.id.my_order_productpic);
		goodopinion=(CheckBox)findViewById(R.id.goodopinion);
		centeropinion=(CheckBox)findViewById(R.id.centeropinion);
		badopinion=(CheckBox)findViewById(R.id.badopinion);
		
		back.setOnClickListener(this);
		my_opinion_edit.setOnClickListener(this);
		my_opinion.setOnClickListener(this);
		goodopinion.setOnClickListener(this);
		centeropinion.setOnClickListener(this);
		badopinion.setOnClickListener(this);
		
		change.addResponseListener(this);
		initView(map);
	}
	
	private void initView(HashMap<String, Object> map){
		String pictures = map.get("picture").toString();
		pictures = BeeQuery.serviceUrl()+"/uploadfiles/"+pictures;
		ImageLoader.getInstance().displayImage(pictures, my_order_productpic, options);
		my_order_productname.setText(map.get("name").toString());
		my_order_productprice.setText(map.get("price").toString());
		my_order_productnumber.setText(map.get("number").toString());
	}
	
	@Override
	public void onClick(View v) {
		// Reading the text at the top of every click means the submit branch always sees what is
		// currently typed.
		content=my_opinion_edit.getText().toString();
		switch (v.getId()) {
		case R.id.my_opinion_edit:
			content = my_opinion_edit.getText().toString();
			break;
		case R.id.my_order_back:
			
			finish();
			CloseKeyBoard();
			overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
			break;
		case R.id.goodopinion:
			// Each box clears the other two, but the tapped box still toggles itself. Tapping the
			// good box twice leaves none checked while start stays "5".
			start="5";
			centeropinion.setChecked(false);
			badopinion.setChecked(false);
			break;
		case R.id.centeropinion:
			start="3";
			badopinion.setChecked(false);
			goodopinion.setChecked(false);
			break;
		case R.id.badopinion:
			start="2";
			centeropinion.setChecked(false);
			goodopinion.setChecked(false);
			break;
		case R.id.my_opinion:
			// Only an exactly empty string is rejected; text made only of spaces, such as " ", is
			// submitted.
			if (content.equals("")) {

				Toast.makeText(this, "意见不能为空", Toast.LENGTH_SHORT).show();
				break;
			}
				// The activity finishes right after sending, without waiting for the reply.
				change.content(oid,content,start);
				finish();
			break;
		}

	}
	
private void CloseKeyBoard(){
		
	}

	@Override
	public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status)
			throws JSONException {
		// These two calls run for every reply, whatever its URL.
		CloseKeyBoard();
		overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
		int flag = 0;
		if (url.contains("/api/order/content.php?")) {
			// optInt returns 0 when "status" is missing or not a number, so such a reply takes the
			// same path as a failure.
			flag = jo.optInt("status");
			if (flag == 1) {
				Toast.makeText(getBaseContext(), "已评论", Toast.LENGTH_SHORT).show();
				change.myOrder();
				finish();
			}
		}
	}

	

}
