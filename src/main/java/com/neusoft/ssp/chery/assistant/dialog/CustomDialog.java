/*
 * Shows a modal message with up to three buttons, whose labels and visibility are switched per use
 * case by setBtnType and the setters. The views are looked up only in onCreate, so the
 * null-checked setters do nothing until the dialog has been shown, and calls made after that
 * override the defaults set there. Any button press first dismisses the dialog and then hands the
 * pressed view to the optional listener, which can tell the buttons apart by id. Back presses and
 * outside touches cannot close it.
 */
package com.neusoft.ssp.chery.assistant.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.neusoft.ssp.chery.assistant.R;
import com.neusoft.ssp.chery.assistant.util.AppUtil;

public class CustomDialog extends Dialog implements android.view.View.OnClickListener {
	private TextView msgInfo = null;
	private Button upgrade_btn = null;
	private Button upgrade_cancel_btn = null;
	private Button upgrade_ok_btn = null;
	private ProgressBar proBar = null;
	/**
	 * Null when the one-argument constructor is used; onClick checks for that.
	 */
	private CustomDialogListener listener; // 监听器
	Context context;

	// 按钮点击回调接口
	public interface CustomDialogListener {
		public void onClick(View v); // 抽象方法
	}

	/**
	 * Takes a string resource id, which is passed straight to setText.
	 */
	public void setButtonUpGradeText(int info) {
		if (upgrade_btn != null) {
			upgrade_btn.setText(info);
		}
	}

	public void setButtonCancelText(int info) {
		if (upgrade_cancel_btn != null) {
			upgrade_cancel_btn.setText(info);
		}
	}

	public void colseDialog() {
		this.dismiss();
	}

	public CustomDialog(Context context, CustomDialogListener listener) { // 初始化接口监听器
		super(context, R.style.MyDialog);
		this.listener = listener;
		this.context = context;
	}

	public CustomDialog(Context context) {
		super(context, R.style.MyDialog);
		this.context = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.custom_dialog);
		msgInfo = (TextView) findViewById(R.id.txtUpdateTitle);
		upgrade_cancel_btn = (Button) findViewById(R.id.upgrade_cancel_btn);
		upgrade_btn = (Button) findViewById(R.id.upgrade_btn);
		upgrade_ok_btn = (Button) findViewById(R.id.upgrade_ok_btn);
		upgrade_btn.setText(AppUtil.setShowTextNotSystem("升级"));
		upgrade_cancel_btn.setText(AppUtil.setShowTextNotSystem("取消"));
		upgrade_ok_btn.setText(AppUtil.setShowTextNotSystem("确定"));
		upgrade_btn.setOnClickListener(this);
		upgrade_cancel_btn.setOnClickListener(this);
		upgrade_ok_btn.setOnClickListener(this);
		// Together with the next line, this means only a button or code can close the dialog.
		setCanceledOnTouchOutside(false);
		this.setCancelable(false);
	}

	// 设置文字显示
	public void setMessageInfoText(int info) {
		if (msgInfo != null) {
			// Resolves the resource id to its string first, so the text goes through
			// AppUtil.setShowTextNotSystem like the defaults set in onCreate.
			msgInfo.setText(AppUtil.setShowTextNotSystem(context.getResources().getString(info)));
		}

	}

	// 设置清除车机缓存显示
	public void setMessageClearCarType(String info) {
		if (msgInfo != null) {
			// For info "T21" this renders 确定清除T21? with only 清除 in the accent colour.
			String str = "确定<font color='#18edc7'>清除</font>" + info + "?";
			msgInfo.setText(Html.fromHtml(str));
		}

	}

	/**
	 * Type 0 shows only OK, 1 shows upgrade and exit, 2 shows nothing, 3 shows install and exit,
	 * and 4 shows clear and cancel; any other value changes nothing. AppUtil.isEn picks English or
	 * Chinese labels for each visible button.
	 */
	public void setBtnType(int type) {
		Log.e("kkkk","setBtnType======"+type);
		switch (type) {
		//仅显示确定按钮
		case 0:
			if (upgrade_btn != null) {
				upgrade_btn.setVisibility(View.GONE);
			}
			if (upgrade_cancel_btn != null) {
				upgrade_cancel_btn.setVisibility(View.GONE);
			}
			if (upgrade_ok_btn != null) {
				if (AppUtil.isEn(context)) {
					upgrade_ok_btn.setText("Sure");
				} else {
					upgrade_ok_btn.setText("确定");
				}
				upgrade_ok_btn.setVisibility(View.VISIBLE);
			}
			break;
		//升级退出
		case 1:

			if (upgrade_btn != null) {
				if (AppUtil.isEn(context)) {
					upgrade_btn.setText("Upgrade");
				} else {
					upgrade_btn.setText("升级");
				}
				upgrade_btn.setVisibility(View.VISIBLE);
			}
			if (upgrade_cancel_btn != null) {
				if (AppUtil.isEn(context)) {
					upgrade_cancel_btn.setText("Exit");
				} else {
					upgrade_cancel_btn.setText("退出");
				}
				upgrade_cancel_btn.setVisibility(View.VISIBLE);
			}else{
				Log.e("kkkk","upgrade_cancel_btn is null !!!");
			}
			if (upgrade_ok_btn != null) {
				upgrade_ok_btn.setVisibility(View.GONE);
			}
			break;
		//隐藏全部按钮
		case 2:

			if (upgrade_btn != null) {
				upgrade_btn.setVisibility(View.GONE);
			}
			if (upgrade_cancel_btn != null) {
				if (AppUtil.isEn(context)) {
					upgrade_cancel_btn.setText("Exit");
				} else {
					upgrade_cancel_btn.setText("退出");
				}
				// The exit label is set even though the button is hidden, so it reads correctly if
				// something later makes it visible.
				upgrade_cancel_btn.setVisibility(View.GONE);
			}
			if (upgrade_ok_btn != null) {
				upgrade_ok_btn.setVisibility(View.GONE);
			}
			break;
		//安装退出
		case 3:

			if (upgrade_btn != null) {
				if (AppUtil.isEn(context)) {
					upgrade_btn.setText("Install");
				} else {
					upgrade_btn.setText("安装");
				}
				upgrade_btn.setVisibility(View.VISIBLE);
			}
			if (upgrade_cancel_btn != null) {
				if (AppUtil.isEn(context)) {
					upgrade_cancel_btn.setText("Exit");
				} else {
					upgrade_cancel_btn.setText("退出");
				}
				upgrade_cancel_btn.setVisibility(View.VISIBLE);
			}
			if (upgrade_ok_btn != null) {
				upgrade_ok_btn.setVisibility(View.GONE);
			}
			break;
		//清除取消
		case 4:

			if (upgrade_btn != null) {
				if (AppUtil.isEn(context)) {
					upgrade_btn.setText("Clear");
				} else {
					upgrade_btn.setText("清除");
				}
				upgrade_btn.setVisibility(View.VISIBLE);
			}
			if (upgrade_cancel_btn != null) {
				if (AppUtil.isEn(context)) {
					upgrade_cancel_btn.setText("Cancel");
				} else {
					upgrade_cancel_btn.setText("取消");
				}
				upgrade_cancel_btn.setVisibility(View.VISIBLE);
			}
			if (upgrade_ok_btn != null) {
				upgrade_ok_btn.setVisibility(View.GONE);
			}
			break;

		}
	}

	@Override
	public void onClick(View v) {
		// Dismissal comes first, so the listener runs with the dialog already closed.
		colseDialog();// 点击后Dialog消失
		if (listener != null) {
			listener.onClick(v);
		}
	}

	public void setLetBtnGone() {
		if (upgrade_btn != null) {
			upgrade_btn.setVisibility(View.GONE);
		}
	}

	/**
	 * Replaces this dialog as the cancel button's click handler, so that button stops dismissing
	 * the dialog and stops reaching the listener. The button exists only after onCreate has run.
	 */
	public void setRightBtnOnclick(View.OnClickListener lis) {
		upgrade_cancel_btn.setOnClickListener(lis);
	}
}
