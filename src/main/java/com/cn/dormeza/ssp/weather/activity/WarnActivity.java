/*
 * Shows the detail of one weather warning. onCreate reads an "areaId" extra, binds the views,
 * attaches the return-button listener and then fills the text fields. The warning comes from the
 * shared AppInfo.warnMap under the key areaId + "warn". The activity registers itself with
 * ActivityControl so it can be tracked with the app's other screens.
 */
package com.cn.dormeza.ssp.weather.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cn.dormeza.ssp.weather.R;
import com.neusoft.ssp.chery.assistant.util.ActivityControl;
import com.cn.dormeza.ssp.weather.common.AppInfo;
import com.cn.dormeza.ssp.weather.common.data.WarnData;

/**
 * 天气预警详情Activity
 */
public class WarnActivity extends Activity
{

    private ImageView warn_return;
    
    private TextView time_content;
    
    private TextView city_name;
    
    private TextView status_content;
    
    private TextView grade_content;
    
    private TextView title_content;
    
    private TextView warn_content;
    
    private String areaId;
    
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.warn_main);
        ActivityControl.getInstance().addActivity(this);
        // The starting intent must carry extras with an "areaId" string; initValue builds its
        // lookup key from it.
        Bundle b = getIntent().getExtras();
        areaId = b.getString("areaId");
        // initView must run before setClickListener and initValue, because both use the view
        // fields it assigns.
        initView();
        setClickListener();
        initValue();

    }
    
    public void initView()
    {
    	warn_return = (ImageView)findViewById(R.id.warn_return);
    	time_content = (TextView)findViewById(R.id.time_content);
    	city_name = (TextView)findViewById(R.id.city_name);
    	status_content = (TextView)findViewById(R.id.status_content);
    	grade_content = (TextView)findViewById(R.id.grade_content);
    	title_content = (TextView)findViewById(R.id.title_content);
    	warn_content = (TextView)findViewById(R.id.warn_content);
    }
    
    public void initValue()
    {
    	// For example, areaId "101" looks up "101warn". If no entry exists, every field keeps its
    	// layout text.
    	WarnData warnData = AppInfo.warnMap.get(areaId + "warn");
    	if(warnData != null)
    	{
    		time_content.setText(warnData.getPredictTime());
    		city_name.setText(warnData.getWarnCity());
    		status_content.setText(warnData.getWarnStatus());
    		grade_content.setText(warnData.getWarnGrade());
    		title_content.setText(warnData.getWarnTitle());
    		warn_content.setText(warnData.getWarnContent());
    	}
    }
    
    public void setClickListener()
    {
    	warn_return.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v)
			{
				WarnActivity.this.finish();
			}
		});
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
        	WarnActivity.this.finish();
        }
        // Returns false for every key, back included, so the key is reported as not handled even
        // after finish().
        return false;
    }
}
