/*
 * Shows the search screen with a back button, a localized hint and label, and a history list built
 * through SearchHistoryAdp from three fixed entries. The search box and history label are held in
 * public static fields so other classes can reach them while the activity is alive, and onDestroy
 * sets both back to null.
 */
package com.neusoft.ssp.chery.assistant;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.neusoft.ssp.chery.assistant.adp.SearchHistoryAdp;
import com.neusoft.ssp.chery.assistant.util.ActivityControl;
import com.neusoft.ssp.chery.assistant.util.AppUtil;

import java.util.ArrayList;

public class SearchAppActivity extends Activity {
	private Button btnLeft;
	/**
	 * Valid only between initView and onDestroy, so other code reading it has to allow for null.
	 */
	public static EditText searchHint;
	public static TextView searchHistory;
	private Context context = this;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_app);
		ActivityControl.getInstance().addActivity(SearchAppActivity.this);
		initView();
	}

	private void initView() {
		searchHint = (EditText) findViewById(R.id.edtTxtSearch);
		searchHistory = (TextView) findViewById(R.id.txt_searchHistory);
		// English uses string resources, while other locales use hard-coded Chinese text.
		if (AppUtil.isEn(context)) {
			searchHint.setHint(R.string.enterSearch);
			searchHistory.setText(R.string.historySearch);
		} else {
			searchHint.setHint("请输入搜索内容");
			searchHistory.setText("历史搜索");
		}
		btnLeft = (Button) findViewById(R.id.btnLeft);

		btnLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		ListView lVi_searchHistory = (ListView) findViewById(R.id.lViSearchHistory);
		// The history entries are fixed here and shown in the order they are added.
		ArrayList<String> mm = new ArrayList<String>();
		mm.add("奇瑞助手");
		mm.add("蜻蜓FM");
		mm.add("短信");
		lVi_searchHistory.setAdapter(new SearchHistoryAdp(this, mm));
	}

	@Override
	protected void onDestroy() {
		// Cleared so that the static fields no longer refer to this activity's views after it is
		// destroyed.
		searchHint = null;
		searchHistory = null;
		super.onDestroy();
	}
}
