/*
 * Shows, in a plain ListView, the items that the shopping cart fragment keeps in its static
 * List_Submit field, rendered by C1_Submit_list_Adapter.
 */
package cn.mivarex.ecmobile.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ListView;

import cn.mivarex.ecmobile.R;
import cn.mivarex.ecmobile.fragment.C0_ShoppingCartFragment1;
import cn.mivarex.ecmobile.home.adapter.C1_Submit_list_Adapter;

public class C1_MyListActivity extends Activity{
	C1_Submit_list_Adapter list_adapter;
	
	ListView listView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.c1_submit_list);
		
		// The static list is handed over once at creation, so this screen depends on what the cart
		// fragment put there beforehand.
		list_adapter = new C1_Submit_list_Adapter(this, C0_ShoppingCartFragment1.List_Submit);
		listView = (ListView) findViewById(R.id.c1_submit_listView);
		listView.setAdapter(list_adapter);
	}
	
	

}
