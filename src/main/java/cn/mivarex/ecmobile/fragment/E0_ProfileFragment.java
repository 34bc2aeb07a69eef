/*
 * Shows the profile tab according to the stored login: onCreateView finds the views, sends every
 * tap to onClick and fills the page through refresh, and onResume clears isRefresh and calls
 * refresh again. That way a return from another screen re-reads the "userInfo" preferences.
 * refresh decides the layout only from whether a uid is stored, and it reads the name and the
 * avatar file only in the logged-in case. onClick turns the tapped view id into the screen to open
 * and starts it with a slide-in animation pair.
 */
package cn.mivarex.ecmobile.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.mivarex.BeeFramework.fragment.BaseFragment;
import cn.mivarex.ecmobile.R;
import cn.mivarex.ecmobile.activity.A4_Opinion_back;
import cn.mivarex.ecmobile.activity.A5_My_Order;
import cn.mivarex.ecmobile.activity.E0_MyDataActivity;
import cn.mivarex.ecmobile.activity.Message_Activity;
import cn.mivarex.ecmobile.activity.home.A8_Home_Community_Activity;
import cn.mivarex.ecmobile.activity.home.E0_MyCollectProductActivity;
import cn.mivarex.icmall.activity.LoginActivity;
import cn.mivarex.icmall.activity.MyApplicationForTrialActivity;

/**
 * 个人中心: logged out it offers the login; logged in it shows the stored name, the cached avatar
 * and the entries to the user's own screens.
 */
public class E0_ProfileFragment extends BaseFragment implements View.OnClickListener {

	/** Set when a login has finished; the page is read again from the preferences. */
	public static boolean isRefresh = false;

	/**
	 * These views are looked up once in onCreateView; refresh switches head, entries and login
	 * between shown and gone.
	 */
	private LinearLayout head;
	private ImageView photo;
	private TextView name;
	private TextView login;
	private LinearLayout entries;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View mainView = inflater.inflate(R.layout.e0_profile, container, false);

		head = (LinearLayout) mainView.findViewById(R.id.e0_profile_head);
		photo = (ImageView) mainView.findViewById(R.id.e0_profile_photo);
		name = (TextView) mainView.findViewById(R.id.e0_profile_name);
		login = (TextView) mainView.findViewById(R.id.e0_profile_login);
		entries = (LinearLayout) mainView.findViewById(R.id.e0_profile_entries);

		// Every tappable view shares this one listener, so onClick tells the taps apart by view
		// id.
		login.setOnClickListener(this);
		mainView.findViewById(R.id.e0_profile_mydata).setOnClickListener(this);
		mainView.findViewById(R.id.e0_profile_order).setOnClickListener(this);
		mainView.findViewById(R.id.e0_profile_collect).setOnClickListener(this);
		mainView.findViewById(R.id.e0_profile_trial).setOnClickListener(this);
		mainView.findViewById(R.id.e0_profile_opinion).setOnClickListener(this);
		mainView.findViewById(R.id.e0_profile_community).setOnClickListener(this);
		mainView.findViewById(R.id.e0_profile_message).setOnClickListener(this);

		// The page is filled before the view is returned, so the first frame already matches the
		// stored login.
		refresh();
		return mainView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Back from login or from the data screen: name and avatar may have changed.
		isRefresh = false;
		refresh();
	}

	/**
	 * Runs from onCreateView and onResume, and needs the views found in onCreateView, so it must
	 * not be called before that.
	 */
	private void refresh() {
		SharedPreferences shared = getActivity().getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		String uid = shared.getString("uid", "");
		// getString returns the default "" when no uid is stored, so a missing key and an empty
		// uid both leave only the login entry visible.
		if (uid.equals("")) {
			head.setVisibility(View.GONE);
			entries.setVisibility(View.GONE);
			login.setVisibility(View.VISIBLE);
		} else {
			head.setVisibility(View.VISIBLE);
			entries.setVisibility(View.VISIBLE);
			login.setVisibility(View.GONE);
			// A stored uid with no "name" key shows empty text.
			name.setText(shared.getString("name", ""));
			// E0_MyDataActivity caches the avatar as <cache>/ECMobile/cache/<uid>-head.jpg.
			Bitmap bt = BitmapFactory.decodeFile(getActivity().getCacheDir() + "/ECMobile/cache/" + uid + "-head.jpg");
			// decodeFile returns null when the file is absent or cannot be decoded; clearing the
			// drawable then keeps an earlier avatar from staying on screen.
			if (bt != null) {
				photo.setImageBitmap(bt);
			} else {
				photo.setImageDrawable(null);
			}
		}
	}

	/**
	 * Each listed id sets an intent and breaks; any other id returns early, so startActivity never
	 * receives a null intent.
	 */
	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		case R.id.e0_profile_login:
			// Back from the login, onResume shows the logged-in page.
			intent = new Intent(getActivity(), LoginActivity.class);
			break;
		case R.id.e0_profile_mydata:
			intent = new Intent(getActivity(), E0_MyDataActivity.class);
			break;
		case R.id.e0_profile_order:
			intent = new Intent(getActivity(), A5_My_Order.class);
			break;
		case R.id.e0_profile_collect:
			intent = new Intent(getActivity(), E0_MyCollectProductActivity.class);
			break;
		case R.id.e0_profile_trial:
			intent = new Intent(getActivity(), MyApplicationForTrialActivity.class);
			break;
		case R.id.e0_profile_opinion:
			intent = new Intent(getActivity(), A4_Opinion_back.class);
			break;
		case R.id.e0_profile_community:
			intent = new Intent(getActivity(), A8_Home_Community_Activity.class);
			break;
		case R.id.e0_profile_message:
			intent = new Intent(getActivity(), Message_Activity.class);
			break;
		default:
			return;
		}
		startActivity(intent);
		// The transition override is applied right after startActivity, which is when it takes
		// effect for the screen just started.
		getActivity().overridePendingTransition(R.anim.push_buttom_in, R.anim.push_buttom_out);
	}
}
