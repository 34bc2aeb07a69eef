/*
 * Shows community boards in a grid: it requests the board list once, shows the first ten boards,
 * and a "more" button swaps in the full list and then hides itself. The response fills
 * palteListFirstTen through pareDataSecond and palteListAll through JsonChangeUtil, then copies
 * the first ten into palteList, the list the adapter holds. Tapping a board parses its id into an
 * int fid and starts ContactUsActivity for grid position 3 or NewIrrigationActivity otherwise,
 * both with the board name and fid as extras. The two click listeners differ only in that the
 * first ignores positions from 10 on.
 */
package cn.mivarex.ecmobile.activity.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import cn.mivarex.BeeFramework.activity.BaseActivity;
import cn.mivarex.BeeFramework.model.BusinessResponse;
import cn.mivarex.ecmobile.R;
import cn.mivarex.ecmobile.model.CommunityPalteListModel;
import cn.mivarex.ecmobile.utils.JsonChangeUtil;
import cn.mivarex.icmall.activity.ContactUsActivity;
import cn.mivarex.icmall.activity.NewIrrigationActivity;
import cn.mivarex.icmall.adapter.CommunityGridViewAdapter;

import com.external.androidquery.callback.AjaxStatus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class A8_Home_Community_Activity extends BaseActivity implements
		View.OnClickListener, BusinessResponse{
	//返回上一页面
	ImageView goBack;
	private int [] images={R.drawable.home_ye72,R.drawable.home_ye72,R.drawable.home_ye72,R.drawable.home_ye72
			  ,R.drawable.home_ye72,R.drawable.home_ye72,R.drawable.home_ye72,R.drawable.home_ye72,R.drawable.home_ye72,R.drawable.home_ye72};
	private CommunityPalteListModel palteListModel;

	CommunityGridViewAdapter  gridViewAdapter;
	/**
	 * palteList is the list the adapter displays. palteListAll holds the full parsed list and
	 * palteListFirstTen holds the first ten.
	 */
	private List<Map<String,Object>> palteList=new ArrayList<Map<String,Object>>();
	private List<Map<String,Object>> palteListAll=new ArrayList<Map<String,Object>>();
	private List<Map<String,Object>> palteListFirstTen=new ArrayList<Map<String,Object>>();
	private GridView plateGridView;
	private Button getmore;
	/**
	 * Name of the last tapped board, sent as the "name" extra.
	 */
	private String nameStr;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a8_my_community);
		// Must run before the listener below is set, since it looks up plateGridView.
		init();
		// 获得板块列表model
		palteListModel=new CommunityPalteListModel(this);
		palteListModel.addResponseListener(this);
		// The reply arrives in OnMessageResponse.
		palteListModel.CommunityPalteList();
		
		//当前activity界面GridView的每项事件监听
		plateGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
				// Before the full list is shown only ten boards exist, so later positions are
				// ignored.
				if (position<10) {
					// The id is stored as a string; a non-numeric value makes parseInt throw
					// NumberFormatException.
					int fid=Integer.parseInt((String) palteList.get(position).get("id"));
					nameStr=(String) palteList.get(position).get("name");
					// Position 3 is the one board routed to ContactUsActivity; every other
					// position goes to NewIrrigationActivity.
					if (position==3) {
					
					   nameStr=(String) palteList.get(position).get("name");	
					   Intent intent=new Intent(A8_Home_Community_Activity.this,ContactUsActivity.class);
					   intent.putExtra("name", nameStr);
					   intent.putExtra("fid", fid);
					   startActivity(intent);
					}else{
						Intent intent=new Intent(A8_Home_Community_Activity.this,NewIrrigationActivity.class);
						intent.putExtra("name", nameStr);
						intent.putExtra("fid", fid);
						startActivity(intent);
					}
				}
			}
        });
		
		
	}
	private void init() {
		goBack=(ImageView) findViewById(R.id.my_community_back);
		plateGridView=(GridView) findViewById(R.id.activity_gridview);
		getmore=(Button) findViewById(R.id.get_more);
		getmore.setOnClickListener(this);
		goBack.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.my_community_back:
			finish();
			break;
		case R.id.get_more:
			// Before the first response there is no adapter and nothing to expand, so the tap is
			// ignored.
			if (gridViewAdapter==null) {
				break;
			}
			// palteList is refilled in place rather than replaced, keeping it the same list the
			// adapter was built with.
			palteList.clear();
			palteList.addAll(palteListAll);
			gridViewAdapter.setList(palteList);
			gridViewAdapter.notifyDataSetChanged();
			// The replacement listener drops the under-ten check, since all boards are now shown.
			plateGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
						int fid=Integer.parseInt((String) palteList.get(position).get("id"));
						nameStr=(String) palteList.get(position).get("name");
						if (position==3) {
						
						   nameStr=(String) palteList.get(position).get("name");	
						   Intent intent=new Intent(A8_Home_Community_Activity.this,ContactUsActivity.class);
						   intent.putExtra("name", nameStr);
						   intent.putExtra("fid", fid);
						   startActivity(intent);
						}else{
							Intent intent=new Intent(A8_Home_Community_Activity.this,NewIrrigationActivity.class);
							intent.putExtra("name", nameStr);
							intent.putExtra("fid", fid);
							startActivity(intent);
						}
				
				}
	         });
			// Hiding the button means the expansion happens once.
			getmore.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}
	
	
	
	
	
	/**
	 * Builds and attaches the adapter only when none exists; later calls do nothing, as palteList
	 * was handed to it directly.
	 */
	public void setAdapterUpdate() {
		if (gridViewAdapter==null) {
			gridViewAdapter=new CommunityGridViewAdapter(this, palteList);
			plateGridView.setAdapter(gridViewAdapter);
			gridViewAdapter.setList(palteList);
			gridViewAdapter.notifyDataSetChanged();
		}
		
	}
	@Override
	public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status) {
		if (url.contains("/api/community/plateList.php")) {
			try {
				JSONArray jsonArray=(JSONArray) jo.get("data");
				// Element 0 of data carries the status; 1 means success.
				int state=jsonArray.getJSONObject(0).getInt("status");
				if (state==1){
					//自行定义格式
					palteListFirstTen.addAll(pareDataSecond(jsonArray.toString()));
					//默认格式
					palteListAll.addAll(JsonChangeUtil.pareData(jsonArray.toString()));

					// palteList is cleared and given only the first ten, so the grid starts short
					// of the full list.
					palteList.clear();
					palteList.addAll(palteListFirstTen);
					setAdapterUpdate();
				}else{
					Toast.makeText(A8_Home_Community_Activity.this, "status=0", Toast.LENGTH_SHORT).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
		}
		
	}
	/**
	 * Skips element 0, the status object, and copies elements 1 to 10, or as many as there are, key
	 * by key into maps. Nested values stay JSON objects.
	 */
	public static List<Map<String, Object>> pareDataSecond(String json) throws JSONException{
		// Parses a new array from the string form of data.
		JSONArray array=new JSONArray(json);
		List<Map<String,Object>> list=null;
		Map<String, Object>  map=null;
		list= new ArrayList<Map<String,Object>>();
		// Example: a 15-element array yields indices 1 to 10, ten maps; a 4-element array yields
		// indices 1 to 3, three maps.
		for (int i = 1; i < 11 && i < array.length(); i++) {
			JSONObject plate=array.getJSONObject(i);
			Iterator<String> keys=plate.keys();
			// A fresh map per element, so entries are not shared between boards.
			map=new HashMap<String, Object>();
			while(keys.hasNext()){
				String keyString=keys.next();
				Object valueObject=plate.get(keyString);
				map.put(keyString, valueObject);
			}
			list.add(map);
		}
		return list;
	}
	

}
