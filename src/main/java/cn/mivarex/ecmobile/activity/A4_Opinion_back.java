/*
 * Collects free-text feedback and submits it through a ChangDataMode instance. onCreate inflates
 * the layout. init then looks up the views, creates the data model, registers this activity as its
 * response listener and wires the click handlers, in that order. Pressing publish sends the text.
 * The model's reply arrives in OnMessageResponse, which closes the screen.
 */
package cn.mivarex.ecmobile.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import cn.mivarex.BeeFramework.activity.BaseActivity;
import cn.mivarex.BeeFramework.model.BusinessResponse;
import cn.mivarex.ecmobile.R;
import cn.mivarex.ecmobile.goods.mode.ChangDataMode;

import com.external.androidquery.callback.AjaxStatus;

import org.json.JSONException;
import org.json.JSONObject;

public class A4_Opinion_back extends BaseActivity implements View.OnClickListener, BusinessResponse {
	ChangDataMode changDataMode;
	ImageView goBack;
	EditText my_opinion_edit;
	Button my_opinion_publish;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a4_my_opinion_back);
		init();
	}

	private void init() {
		goBack = (ImageView) findViewById(R.id.top_view_back);
		my_opinion_edit = (EditText) findViewById(R.id.my_opinion_edit);
		my_opinion_publish = (Button) findViewById(R.id.my_opinion_publish);
		changDataMode= new ChangDataMode(this);
		changDataMode.addResponseListener(this);
		setListener();

		
	}

	private void setListener() {
		goBack.setOnClickListener(this);
		my_opinion_publish.setOnClickListener(this);
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_view_back:
			finish();
			break;
		case R.id.my_opinion_publish:
			String opinion=my_opinion_edit.getText().toString();
			// Only an exactly empty string is blocked with a short toast, so text made only of
			// whitespace is still sent.
			if (opinion.equals("")) {
				Toast.makeText(this, "意见不能为空", Toast.LENGTH_SHORT).show();
			}else {
				changDataMode.opinionBack(opinion);
			}
		default:
			break;
		}
	}

	@Override
	public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status)
			throws JSONException {
		// The match is by URL substring alone, so any reply for the feedback endpoint closes the
		// screen without reading jo or status.
		if (url.contains("/api/user/feekback.php?")) {
			finish();
		}
		
	}

}
