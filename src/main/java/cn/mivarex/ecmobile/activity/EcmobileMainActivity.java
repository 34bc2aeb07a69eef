package cn.mivarex.ecmobile.activity;

import android.os.Bundle;

import cn.mivarex.BeeFramework.activity.BaseActivity;
import cn.mivarex.ecmobile.R;
import cn.mivarex.ecmobile.fragment.TabsFragment;

/**
 * The launcher: the tab bar (TabsFragment) at the bottom, the selected tab's fragment in
 * fragment_container above it. An extra "a" = 1 opens the cart tab.
 */
public class EcmobileMainActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_activity);
		// The tab bar keeps its instance across recreation, so it is added only once.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.add(R.id.main_toolbar_container, new TabsFragment(), "tabs").commit();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// The tab bar's view exists from here on; it has just selected the home tab.
		if (getIntent().getIntExtra("a", 0) == 1) {
			getIntent().removeExtra("a");
			TabsFragment.Instance().OnTabSelected("tab_three");
		}
	}
}
