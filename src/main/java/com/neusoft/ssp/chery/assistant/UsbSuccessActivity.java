/*
 * Screen shown once the USB link is up. It displays the waiting or linked status, connection-error
 * hints and the progress of an app-link transfer, with every label picked by AppUtil.isEn. Other
 * components drive it through the public instance field and the updateLink methods, which post
 * messages 0, 1 and 2 to a main-thread Handler that toggles the views. Views live in static fields
 * that onDestroy clears. onResume sends the link version through USBAccessoryActivity once and
 * sets Config flags. onPause finishes UsbWelcomeActivity, and the back key sends the user home
 * instead of closing.
 */
package com.neusoft.ssp.chery.assistant;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.neusoft.ssp.chery.assistant.entity.Config;
import com.neusoft.ssp.chery.assistant.service.AssisCheryService;
import com.neusoft.ssp.chery.assistant.util.ActivityControl;
import com.neusoft.ssp.chery.assistant.util.AppAndGpsUseUtil;
import com.neusoft.ssp.chery.assistant.util.AppUtil;
import com.neusoft.ssp.chery.assistant.util.PiratedDialog;
import com.neusoft.ssp.chery.assistant.util.UpdateAppLink;

public final class UsbSuccessActivity extends Activity {

	TextView textView = null;
	/**
	 * Views are held in static fields so the Handler and callers holding the static instance can
	 * reach them; onDestroy drops them only when this object is still the registered instance.
	 */
	private static ImageView link;
	private static ImageView error_1;
	private static ImageView error_2;
	private static ImageView update_applink_success;
	LinearLayout linkerror;
	TextView tv_note;
	TextView tv_note_context;
	TextView tv_error_1;
	TextView tv_error_2;
	private PiratedDialog piratedDialo;
	private static LinearLayout updateing;
	private static LinearLayout updatesuccess;
	private static ProgressBar prob;
	private static TextView updatelinkingtv;
	TextView update_applink_attention_tv;
	TextView update_applink_attentions_tv;
	/**
	 * Public handle other components use to drive this screen; set in onCreate and cleared at the
	 * end of onDestroy.
	 */
	public static UsbSuccessActivity instance = null;
	/**
	 * Guards sendLinkVersion in onResume so it is sent once per instance, and only after
	 * USBAccessoryActivity exists.
	 */
	private boolean firstSend = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.e("ALog", "UsbSuccessActivity");
		setContentView(R.layout.activity_success);

		ActivityControl.getInstance().addActivity(this);

		link = (ImageView) findViewById(R.id.link);

		error_1 = (ImageView) findViewById(R.id.error_1);

		error_2 = (ImageView) findViewById(R.id.error_2);

		update_applink_success = (ImageView) findViewById(R.id.update_applink_success);

		textView = (TextView) findViewById(R.id.textView);
		linkerror = (LinearLayout) findViewById(R.id.linkerror);
		tv_note = (TextView) findViewById(R.id.textView_note);
		tv_note_context = (TextView) findViewById(R.id.textView_note_context);
		tv_error_1 = (TextView) findViewById(R.id.tv_error_1);
		tv_error_2 = (TextView) findViewById(R.id.tv_error_2);
		updatelinkingtv = (TextView) findViewById(R.id.updatelinkingtv);
		updateing = (LinearLayout) findViewById(R.id.updateapplink);
		updatesuccess = (LinearLayout) findViewById(R.id.update_applink_attention_success);
		prob = (ProgressBar) findViewById(R.id.updateapplinkprogressBar);
		prob.setMax(100);
		prob.setProgress(0);
		update_applink_attention_tv = (TextView) findViewById(R.id.update_applink_attention_tv);
		update_applink_attentions_tv = (TextView) findViewById(R.id.update_applink_attentions_tv);
		// The instruction lines are built from HTML so that one phrase in each is rendered in red.
		tv_error_1.setText(Html.fromHtml("1、开启开发者选项,勾选<font color='#ff3333'>USB调试</font>并确定。"));
		tv_error_2.setText(Html.fromHtml("2、首次连接时勾选<font color='#ff3333'>始终允许该PC</font>并确定。"));
		instance = this;
		// The status text is replaced with the waiting message unless it already shows the
		// connected label for that language; the other labels get that language's resource
		// strings.
		if (AppUtil.isEn(instance)) {
			if (!textView.getText().toString().equals("Connected CheryLink"))
				textView.setText(R.string.txt_wait_en);
			tv_note.setText(getResources().getString(R.string.txt_note_en));
			tv_note_context.setText(getResources().getString(
					R.string.txt_note_context_en));
			updatelinkingtv.setText(getResources().getString(
					R.string.txt_update_applink_transfering_en));
			update_applink_attention_tv.setText(getResources().getString(
					R.string.txt_update_applink_attention_en));
			update_applink_attentions_tv.setText(getResources().getString(
					R.string.txt_update_applink_attentions_en));
		} else {
			if (!textView.getText().toString().equals("已连接奇瑞汽车"))
				textView.setText(R.string.txt_wait);
			tv_note.setText(getResources().getString(R.string.txt_note));
			tv_note_context.setText(getResources().getString(
					R.string.txt_note_context));
			updatelinkingtv.setText(getResources().getString(
					R.string.txt_update_applink_transfering));
			update_applink_attention_tv.setText(getResources().getString(
					R.string.txt_update_applink_attention));
			update_applink_attentions_tv.setText(getResources().getString(
					R.string.txt_update_applink_attentions));

		}
		Log.e("ALog", "UsbSuccessActivity 等待连接");
	}


	/**
	 * updateLinkstart, updateLinking and updateLinkSuccess only post messages 0, 1 and 2 to
	 * handler, so they can be called from any thread while the view changes run on the main
	 * thread.
	 */
	public void updateLinkstart() {
		handler.sendEmptyMessage(0);
	}

	public void updateLinking(int pg) {
		Message msg = Message.obtain();
		msg.what = 1;
		// Progress is boxed into msg.obj as an Integer and unboxed in case 1. Values are
		// percentages against a maximum of 100, so 40 fills two fifths of the bar.
		msg.obj = pg;
		handler.sendMessage(msg);
	}

	public void updateLinkSuccess() {
		handler.sendEmptyMessage(2);
	}

	/**
	 * Created on the main thread together with the activity, so it handles messages on the main
	 * looper. Each case checks instance first because messages can arrive after onDestroy has
	 * nulled the static views.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				if (UsbSuccessActivity.instance != null) {
					updateing.setVisibility(View.VISIBLE);
				}
				break;
			case 1:
				if (UsbSuccessActivity.instance != null) {
					int pg = (Integer) msg.obj;
					updateing.setVisibility(View.VISIBLE);
					prob.setMax(100);
					prob.setProgress(pg);
				}
				break;
			case 2:
				if (UsbSuccessActivity.instance != null) {
					// Success shows the transfer section and the success section together, pins
					// the bar at 100 and switches the label to the finished-transfer text.
					updateing.setVisibility(View.VISIBLE);
					updatesuccess.setVisibility(View.VISIBLE);
					prob.setMax(100);
					prob.setProgress(100);
					if (AppUtil.isEn(instance))
						updatelinkingtv
								.setText(getResources()
										.getString(
												R.string.txt_update_applink_transfer_en));
					else
						updatelinkingtv
								.setText(getResources()
										.getString(
												R.string.txt_update_applink_transfer));
				}
				break;
			}
		};
	};

	/**
	 * 异常启用
	 */
	public void setLinkError() {
		// Shows the error-hint block; setTextShow and setTextWait hide it again.
		linkerror.setVisibility(View.VISIBLE);
	}

	/**
	 * Hides the error hints and switches the status to the linked message in the current language.
	 */
	public void setTextShow() {
		linkerror.setVisibility(View.GONE);
		if (AppUtil.isEn(instance))
			textView.setText(R.string.txt_link_en);
		else
			textView.setText(R.string.txt_link);
		new Thread() {
			public void run() {
				while ("".equals(AppAndGpsUseUtil.BTAddress)) {
					try {
						Thread.sleep(200);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			};
		}.start();
	}

	public void setTextWait() {
		linkerror.setVisibility(View.GONE);
		if (AppUtil.isEn(instance))
			textView.setText(R.string.txt_wait_en);
		else
			textView.setText(R.string.txt_wait);
	}

	public void showPirated(boolean showPirated) {
		// The dialog is created on the first call even when hiding, so dismiss always has an
		// object to act on.
		if (this.piratedDialo == null)
			this.piratedDialo = new PiratedDialog(instance,
					R.style.piratedDialog);
		if (showPirated) {
			this.piratedDialo.show();
			// Window settings are applied after show(). They remove the decor padding and stretch
			// the dialog to fill the screen.
			Window dialogWindow = this.piratedDialo.getWindow();
			dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
			dialogWindow.setGravity(Gravity.CENTER);
			WindowManager.LayoutParams lp = dialogWindow.getAttributes();
			lp.width = WindowManager.LayoutParams.MATCH_PARENT;
			lp.height = WindowManager.LayoutParams.MATCH_PARENT;
			dialogWindow.setAttributes(lp);
		} else {
			this.piratedDialo.dismiss();
		}
	}

	public static Activity getInstance() {
		return instance;
	}

	@Override
	protected void onDestroy() {
		Log.e("ALog", "UsbSuccessActivity onDestroy start");
		// releaseImageViews runs before the static fields are nulled because it reads them. The
		// fields are cleared only if this is still the registered instance, so a newer screen
		// keeps its views.
		releaseImageViews();
		if (instance == this) {
			link = null;
			error_1 = null;
			error_2 = null;
			update_applink_success = null;
			updateing = null;
			updatesuccess = null;
			prob = null;
			updatelinkingtv = null;
		}
		UpdateAppLink.DestoryNotification();
		super.onDestroy();
		instance = null;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back opens the home screen instead of finishing, so this activity stays alive in its
		// task; returning true consumes the key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent home = new Intent(Intent.ACTION_MAIN);
			home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			home.addCategory(Intent.CATEGORY_HOME);
			startActivity(home);
			// Mirroring is exited only when AssisCheryService reports mirrorOpened as false and
			// appOpenAction as true.
			if (!AssisCheryService.mirrorOpened
					&& AssisCheryService.appOpenAction) {
				AssisCheryService.getAS().ExitMirror();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if(USBAccessoryActivity.getInstance() != null){
			Log.e("ALog", "UsbSuccessActivity sendLinkVersion start");
			// If USBAccessoryActivity is absent on a resume, firstSend stays true and the version
			// is sent on a later resume instead.
			if(firstSend) {
				((USBAccessoryActivity)USBAccessoryActivity.getInstance()).sendLinkVersion();
				firstSend = false;
				Log.e("ALog", "UsbSuccessActivity sendLinkVersion first ---");
			}
			Log.e("ALog", "UsbSuccessActivity sendLinkVersion end");
		}else {
			Log.e("ALog", "UsbSuccessActivity USBAccessoryActivity is null !!!");
		}
		Config.ShowSuccess = true;
		Log.e("ALog", "UsbSuccessActivity onResume ShowSuccess");
		Config.ShowSuccess = true;
		// Config.assistantShow is true only between onResume and onPause, marking this screen as
		// the one in front.
		Config.assistantShow = true;
		Log.e("ALog", "UsbSuccessActivity onResume");
	}

	@Override
	protected void onPause() {
		super.onPause();
		Config.assistantShow = false;
		Log.e("ALog", "UsbSuccessActivity onPause");
		// Each pause finishes the welcome screen if it is still alive, so it does not remain
		// behind this one.
		if(UsbWelcomeActivity.getInstance() != null){
			Log.e("ALog", "UsbSuccessActivity ");
			UsbWelcomeActivity.getInstance().finish();
		}
	}

	/**
	 * 解决内存泄露
	 */
	private void releaseImageViews() {
		releaseImageView(link);
		releaseImageView(error_1);
		releaseImageView(error_2);
		releaseImageView(update_applink_success);
	}

	/**
	 * 解决内存泄露
	 */
	private void releaseImageView(ImageView img) {
		// Detaching the callback stops the drawable from holding a reference to the view; the
		// image and background are then cleared so neither stays attached.
		if (img != null) {
			Drawable drawable = img.getDrawable();
			if (drawable != null) {
				drawable.setCallback(null);
			}
			img.setImageDrawable(null);
			img.setBackgroundDrawable(null);
		}
	}
}
