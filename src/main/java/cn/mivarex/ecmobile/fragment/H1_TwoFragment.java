package cn.mivarex.ecmobile.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import cn.mivarex.BeeFramework.fragment.BaseFragment;

/**
 * The second page of the limit-shopping screen (H0_LimitShoppingFragment); it has no content of
 * its own.
 */
public class H1_TwoFragment extends BaseFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return new LinearLayout(getActivity());
	}
}
