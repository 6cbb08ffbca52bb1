/*
 * Shows a two-button dialog whose layout and style come from the caller. Its size is given in
 * density-independent units and is turned into pixels when the window is created. Both buttons
 * forward the press to the listener without dismissing, so the caller decides when to close it.
 */
package com.neusoft.ssp.chery.assistant.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.neusoft.ssp.chery.assistant.R;

public class WifiDialog extends Dialog implements android.view.View.OnClickListener {
	private WifiDialogListener listener = null;
	private Button cancelBtn, deleteBtn;
	private int width, height;// 弹窗的宽和高
	private Context context;

	public WifiDialog(Context context, int width, int height, int layout, int style,
					  WifiDialogListener listener) {
		super(context, style);
		// Set in the constructor so that the passed layout, which must hold cancel_btn_wifi and
		// continue_btn_wifi, is in place before onCreate looks those buttons up.
		setContentView(layout);
		this.context = context;
		this.width = width;
		this.height = height;
		this.listener = listener;
	}

	private float getDensity(Context context) {
		return context.getResources().getDisplayMetrics().density;
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 设置窗口大小和位置
		Window dialogWindow = this.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		float density = getDensity(context);
		// For example, a width of 300 at density 1.5 gives 450 pixels.
		lp.width = (int) (width * density);
		lp.height = (int) (height * density);
		lp.gravity = Gravity.CENTER;
		// Offsets the window from the centre by a raw 10 pixels; unlike the size, this offset is
		// not scaled by density.
		lp.y = -10;
		dialogWindow.setAttributes(lp);
		cancelBtn = (Button) findViewById(R.id.cancel_btn_wifi);
		deleteBtn = (Button) findViewById(R.id.continue_btn_wifi);
		cancelBtn.setOnClickListener(this);
		deleteBtn.setOnClickListener(this);
	}

	public interface WifiDialogListener {
		public void onClick(View v); // 抽象方法
	}

	@Override
	public void onClick(View v) {
		listener.onClick(v);
	}
}
