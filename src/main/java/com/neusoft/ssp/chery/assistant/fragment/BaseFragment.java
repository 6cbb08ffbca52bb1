/*
 * Base fragment that inflates a shell layout containing a RelativeLayout container. Subclasses
 * call addContentView to inflate their own layout into that container, which then runs xUtils
 * injection on the host activity. addContentView only works after onCreateView, because
 * rltBaseContent is null until then.
 */
package com.neusoft.ssp.chery.assistant.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.lidroid.xutils.ViewUtils;
import com.neusoft.ssp.chery.assistant.R;

/**
 * 基础View
 */
public class BaseFragment extends Fragment {

	private View view;
	private RelativeLayout rltBaseContent;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = LayoutInflater.from(getActivity()).inflate(
				R.layout.fragment_base, null);
		rltBaseContent = (RelativeLayout) view
				.findViewById(R.id.rltBaseContent);
		return view;
	}

	protected void addContentView(int layoutId) {
		rltBaseContent.addView(LayoutInflater.from(getActivity()).inflate(
				layoutId, null));
		ViewUtils.inject(getActivity());

	}
}
