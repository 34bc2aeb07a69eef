/*
 * Bottom toolbar that switches the main content among five tabs. onCreateView tints the bar, then
 * calls init, which binds the cart badge and the tab views. Each tab container's click calls
 * OnTabSelected with that tab's name, and init finally selects "tab_one". OnTabSelected puts the
 * tab's fragment into R.id.fragment_container and sets the icons and label colors. The class also
 * holds static state: the latest constructed instance, returned by Instance(), and the badge views
 * that the static setShoppingcartNum uses. onActivityResult switches to the profile tab for
 * request code 1 and to the cart tab for request code 2, in each case only when it gets result
 * data.
 */
package cn.mivarex.ecmobile.fragment;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.mivarex.BeeFramework.fragment.BaseFragment;
import cn.mivarex.ecmobile.R;
import cn.mivarex.ecmobile.fragment.product.D0_ProductCategory_2;
import cn.mivarex.ecmobile.utils.colorUtil;

public class TabsFragment extends BaseFragment
{
	/**
	 * Each constructor call overwrites this field, so it holds the most recently constructed
	 * instance; it is null before the first construction.
	 */
	private  static TabsFragment mTabs = null;
	public TabsFragment()
	{
		mTabs = this;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View mainView = inflater.inflate(R.layout.toolbar, container, false);

        // The color string comes from colorUtil.selectColor(); Color.parseColor throws
        // IllegalArgumentException if the string is in a form it does not recognise.
        mainView.setBackgroundColor(Color.parseColor(colorUtil.selectColor()));
		
		// init must run before onResume, because setShoppingcartNum uses the static badge view
		// that init assigns; init also makes the first tab selection.
		init(mainView);

        // Opens the private "userInfo" preferences and keeps them and their editor in fields.
        shared = getActivity().getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		editor = shared.edit();
		return mainView;
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Keeps this fragment instance, including its child fragment fields, across configuration
		// changes; the view is still rebuilt through onCreateView, which calls init again.
		setRetainInstance(true);
	}
	
	@Override
	public void onResume()
	{
		// The badge is updated before the superclass resume runs.
		setShoppingcartNum();
		super.onResume();
	}
	/**
	 * Static, so it can be called without an instance; it depends on init having run at least
	 * once, because shopping_cart_num_bg is null until then. Both branches set the badge to GONE,
	 * so it stays hidden whatever carList holds.
	 */
	public static  void setShoppingcartNum(){
    	
    	if(C0_ShoppingCartFragment1.carList == null){
    		shopping_cart_num_bg.setVisibility(View.GONE);
    	}else{
    		//购物车不为空的处理
    		shopping_cart_num_bg.setVisibility(View.GONE);
    		
    	}
    }
	/**
	 * Static views shared by all instances; the most recent init call overwrites them.
	 */
	private static  LinearLayout shopping_cart_num_bg;
	private static TextView shopping_cart_num;
	
	
	LinearLayout tab_one_view;
	LinearLayout tab_two_view;
	LinearLayout tab_three_view;
	LinearLayout tab_four_view;
	LinearLayout tab_add_view;
	ImageView tab_one;
	ImageView tab_two;
	ImageView tab_three;
	ImageView tab_four;
	ImageView tab_add;

	TextView tab_one_text;
	TextView tab_two_text;
	TextView tab_three_text;
	TextView tab_four_text;
	TextView tab_add_text;
	
	private SharedPreferences shared;
	private SharedPreferences.Editor editor;
	
	/**
	 * For each of the five tabs, looks up the container, icon and label, and gives the container a
	 * click listener that passes a fixed tab name to OnTabSelected.
	 */
	void init(View view) {
	    
	    shopping_cart_num = (TextView) view.findViewById(R.id.shopping_cart_num);
	    shopping_cart_num_bg = (LinearLayout) view.findViewById(R.id.shopping_cart_num_bg);
	    
		tab_one_view = (LinearLayout) view.findViewById(R.id.toolbar_tabone_view);
		tab_one = (ImageView) view.findViewById(R.id.toolbar_tabone);
		tab_one_text = (TextView) view.findViewById(R.id.toolbar_tabone_text);
		tab_one_view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				OnTabSelected("tab_one");
			}
		});
		
		tab_two_view = (LinearLayout) view.findViewById(R.id.toolbar_tabtwo_view);
		tab_two = (ImageView) view.findViewById(R.id.toolbar_tabtwo);
		tab_two_text = (TextView) view.findViewById(R.id.toolbar_tabtwo_text);
		tab_two_view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				OnTabSelected("tab_two");
			}
		});
		
		tab_three_view = (LinearLayout) view.findViewById(R.id.toolbar_tabthree_view);
		tab_three = (ImageView) view.findViewById(R.id.toolbar_tabthree);
		tab_three_text = (TextView) view.findViewById(R.id.toolbar_tabthree_text);
		tab_three_view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				OnTabSelected("tab_three");
			}
		});
		
		tab_four_view = (LinearLayout) view.findViewById(R.id.toolbar_tabfour_view);
		tab_four = (ImageView) view.findViewById(R.id.toolbar_tabfour);
		tab_four_text = (TextView) view.findViewById(R.id.toolbar_tabfour_text);
		tab_four_view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				OnTabSelected("tab_four");
			}
		});
		
		tab_add_view = (LinearLayout) view.findViewById(R.id.toolbar_tabadd_view);
		tab_add = (ImageView) view.findViewById(R.id.toolbar_tabadd);
		tab_add_text = (TextView) view.findViewById(R.id.toolbar_tabadd_text);
		tab_add_view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				OnTabSelected("tab_add");
			}
		});
		// Every view creation starts on the home tab, whatever tab was showing before.
		OnTabSelected("tab_one");
	}
	 /**
	  * Returns the last constructed instance, or null if none has been constructed yet.
	  */
	 public static TabsFragment Instance()
	    {
	        return mTabs;
	    }
	/**
	 * The home fragment is created only once and then reused. The other tabs in OnTabSelected get
	 * a new instance on each selection, so their state is not kept between visits.
	 */
	B0_IndexFragment homeFragment;
	D0_ProductCategory_2 searchFragment;
	C0_ShoppingCartFragment1 shoppingCartFragment;
	E0_ProfileFragment profileFragment;
	H0_LimitShoppingFragment limitShoppingFragment;
	B2_Home_Night_Auction_Home_Fragment night;

	/**
	 * The names are compared with ==, which matches only the identical string object. The literal
	 * names passed from init match because Java interns string literals; a name built at runtime
	 * would match no branch, and the call would do nothing.
	 */
	public void OnTabSelected(String tabName) {
		if (tabName == "tab_one") {
			if (homeFragment == null) {
				homeFragment = new B0_IndexFragment();
			}
			// replace removes whatever fragment is in fragment_container and adds this one tagged
			// with the tab name; commit schedules the change rather than running it at once.
			FragmentTransaction transaction = getFragmentManager().beginTransaction();
			transaction.replace(R.id.fragment_container,
					homeFragment, "tab_one");
			transaction.commit();
			
			// The selected tab gets its _select icon and the others their unselect icons. The
			// selected label is colored "#FF7700" and the others "#FFFFFF"; every branch repeats
			// this pattern.
			tab_one.setImageResource(R.drawable.footer_home_icon_select);
			tab_two.setImageResource(R.drawable.footer_shopping_goods_unselect_icon);
			tab_three.setImageResource(R.drawable.footer_shopping_cart_unselect_icon);
			tab_four.setImageResource(R.drawable.footer_user_unselect_icon);
			tab_add.setImageResource(R.drawable.footer_shopping_flash_unselect_icon);
			
			tab_one_text.setTextColor(Color.parseColor("#FF7700"));
			tab_two_text.setTextColor(Color.parseColor("#FFFFFF"));
			tab_three_text.setTextColor(Color.parseColor("#FFFFFF"));
			tab_four_text.setTextColor(Color.parseColor("#FFFFFF"));
			tab_add_text.setTextColor(Color.parseColor("#FFFFFF"));
			
		} else if (tabName == "tab_two") {
				// A new category fragment is made on every selection, even if one already exists.
				searchFragment = new D0_ProductCategory_2();
			FragmentTransaction transaction = getFragmentManager().beginTransaction();
			transaction.replace(R.id.fragment_container,
					searchFragment, "tab_two");
			transaction.commit();
			
			tab_one.setImageResource(R.drawable.footer_home_icon_unselect);
			tab_two.setImageResource(R.drawable.footer_shopping_goods_select_icon);
			tab_three.setImageResource(R.drawable.footer_shopping_cart_unselect_icon);
			tab_four.setImageResource(R.drawable.footer_user_unselect_icon);
			tab_add.setImageResource(R.drawable.footer_shopping_flash_unselect_icon);
			
			tab_one_text.setTextColor(Color.parseColor("#FFFFFF"));
			tab_two_text.setTextColor(Color.parseColor("#FF7700"));
			tab_three_text.setTextColor(Color.parseColor("#FFFFFF"));
			tab_four_text.setTextColor(Color.parseColor("#FFFFFF"));
			tab_add_text.setTextColor(Color.parseColor("#FFFFFF"));
			
		}else if (tabName == "tab_three") {
			
				shoppingCartFragment = new C0_ShoppingCartFragment1();
			
			FragmentTransaction transaction = getFragmentManager().beginTransaction();
			transaction.replace(R.id.fragment_container,
					shoppingCartFragment, "tab_three");
			transaction.commit();
			
			tab_one.setImageResource(R.drawable.footer_home_icon_unselect);
			tab_two.setImageResource(R.drawable.footer_shopping_goods_unselect_icon);
			tab_three.setImageResource(R.drawable.footer_shopping_cart_select_icon);
			tab_four.setImageResource(R.drawable.footer_user_unselect_icon);
			tab_add.setImageResource(R.drawable.footer_shopping_flash_unselect_icon);
			
			tab_one_text.setTextColor(Color.parseColor("#FFFFFF"));
			tab_two_text.setTextColor(Color.parseColor("#FFFFFF"));
			tab_three_text.setTextColor(Color.parseColor("#FF7700"));
			tab_four_text.setTextColor(Color.parseColor("#FFFFFF"));
			tab_add_text.setTextColor(Color.parseColor("#FFFFFF"));
			
		}  else if (tabName == "tab_four") {
				profileFragment = new E0_ProfileFragment();
			FragmentTransaction transaction = getFragmentManager().beginTransaction();
			transaction.replace(R.id.fragment_container,
					profileFragment, "tab_four");
			transaction.commit();
			
			tab_one.setImageResource(R.drawable.footer_home_icon_unselect);
			tab_two.setImageResource(R.drawable.footer_shopping_goods_unselect_icon);
			tab_three.setImageResource(R.drawable.footer_shopping_cart_unselect_icon);
			tab_four.setImageResource(R.drawable.footer_user_select_icon);
			tab_add.setImageResource(R.drawable.footer_shopping_flash_unselect_icon);
			
			tab_one_text.setTextColor(Color.parseColor("#FFFFFF"));
			tab_two_text.setTextColor(Color.parseColor("#FFFFFF"));
			tab_three_text.setTextColor(Color.parseColor("#FFFFFF"));
			tab_four_text.setTextColor(Color.parseColor("#FF7700"));
			tab_add_text.setTextColor(Color.parseColor("#FFFFFF"));
			
		} else if (tabName == "tab_add") {
			// Like the tabs above, the night auction tab gets a new fragment each time it is
			// selected.
			night = new B2_Home_Night_Auction_Home_Fragment();
			FragmentTransaction transaction = getFragmentManager().beginTransaction();
			transaction.replace(R.id.fragment_container,
					night, "tab_add");
			transaction.commit();
			
			tab_one.setImageResource(R.drawable.footer_home_icon_unselect);
			tab_two.setImageResource(R.drawable.footer_shopping_goods_unselect_icon);
			tab_three.setImageResource(R.drawable.footer_shopping_cart_unselect_icon);
			tab_four.setImageResource(R.drawable.footer_user_unselect_icon);
			tab_add.setImageResource(R.drawable.footer_shopping_flash_select_icon);
			
			
			tab_one_text.setTextColor(Color.parseColor("#FFFFFF"));
			tab_two_text.setTextColor(Color.parseColor("#FFFFFF"));
			tab_three_text.setTextColor(Color.parseColor("#FFFFFF"));
			tab_four_text.setTextColor(Color.parseColor("#FFFFFF"));
			tab_add_text.setTextColor(Color.parseColor("#FF7700"));
			
		}
	}
	@Override
	public void onActivityResult(int requestCode,int resultCode,Intent data){
		super.onActivityResult(requestCode,resultCode,data);
		// Only request codes 1 and 2 are handled, and only when data is non-null; any other case
		// does nothing beyond the superclass call.
		switch (requestCode)
		{
			case 1:
				if(data!=null){
					// Unlike OnTabSelected, this path reuses an existing profile fragment and
					// creates one only if the field is null.
					if (profileFragment == null) {
						profileFragment = new E0_ProfileFragment();
					}
					FragmentTransaction transaction = getFragmentManager().beginTransaction();
					transaction.replace(R.id.fragment_container,
							profileFragment, "tab_four");
					transaction.commit();
					
					// Only the icons change here; the label colors stay as the last OnTabSelected
					// call left them.
					tab_one.setImageResource(R.drawable.footer_home_icon_unselect);
					tab_two.setImageResource(R.drawable.footer_shopping_goods_unselect_icon);
					tab_three.setImageResource(R.drawable.footer_shopping_cart_unselect_icon);
					tab_four.setImageResource(R.drawable.footer_user_select_icon);
					tab_add.setImageResource(R.drawable.footer_shopping_flash_unselect_icon);
				}
				break;
			case 2:
				if(data!=null){
					// As with the profile tab above, an existing cart fragment is reused, so its
					// current instance is the one shown again.
					if (shoppingCartFragment == null) {
						shoppingCartFragment = new C0_ShoppingCartFragment1();
					}
					
					FragmentTransaction transaction = getFragmentManager().beginTransaction();
					transaction.replace(R.id.fragment_container,
							shoppingCartFragment, "tab_three");
					transaction.commit();
					
					tab_one.setImageResource(R.drawable.footer_home_icon_unselect);
					tab_two.setImageResource(R.drawable.footer_shopping_goods_unselect_icon);
					tab_three.setImageResource(R.drawable.footer_shopping_cart_select_icon);
					tab_four.setImageResource(R.drawable.footer_user_unselect_icon);
					tab_add.setImageResource(R.drawable.footer_shopping_flash_unselect_icon);
				}
				break;
		}
	}
}
