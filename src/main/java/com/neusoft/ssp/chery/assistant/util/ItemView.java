package com.neusoft.ssp.chery.assistant.util;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;

/**
 * ItemView
 */
public class ItemView {

	public static final int STYLE_DEFAULT = 0;
	public static final int STYLE_LIGHT = 1;

	/** ID */
	private int mwId = -1;
	/** View */
	protected View m_oView = null;
	/** リソースID */
	private int moResId;
	/** 利用可フラグ */
	private boolean mbIsEnable = true;
	/** 行動を実行フラグ */
	private boolean mbDoItemClick = false;
	/** 長押しを実行フラグ */
	private boolean mbDoItemLongClick = false;
	/** データ */
	protected Intent m_oData = new Intent();

	/**
	 * コンストラクタ<BR/>
	 * <P>
	 * 説明 : ItemView
	 * </P>
	 * 
	 * @param id
	 *            ID
	 * @param view
	 *            View
	 */
	public ItemView(int id, View view) {
		// This constructor attaches no focus listener, so onFocus and onLostFocus never fire, and
		// getResId returns 0.
		m_oView = view;
		mwId = id;
	}

	/**
	 * コンストラクタ<BR/>
	 * <P>
	 * 説明 : ItemView
	 * </P>
	 * 
	 * @param context
	 *            コンテキスト
	 * @param id
	 *            ID
	 * @param resId
	 *            リソースID
	 */
	public ItemView(Context context, int id, int resId) {
		moResId = resId;
		// The layout is inflated without a parent, so attributes that need a parent are not
		// applied.
		m_oView = LayoutInflater.from(context).inflate(resId, null);
		// The focus callbacks let subclasses react by overriding onFocus and onLostFocus, which do
		// nothing here.
		m_oView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					onFocus();
				} else {
					onLostFocus();
				}
			}
		});
		// mwId stays -1 only until a constructor sets it. Both constructors always assign it.
		mwId = id;
	}

	/**
	 * View検索<BR/>
	 * <P>
	 * 説明 : View検索
	 * </P>
	 * 
	 * @param context
	 *            コンテキスト
	 * @param id
	 *            ID
	 */
	public View findViewById(Context context, int id) {
		// The context parameter is not used. The lookup searches only this item's own view and
		// returns null when there is no view.
		if (m_oView != null) {
			return m_oView.findViewById(id);
		} else {
			return null;
		}
	}

	/**
	 * 利用可フラグ設定<BR/>
	 * <P>
	 * 説明 : 利用可フラグ設定
	 * </P>
	 * 
	 * @param bIsEnable
	 *            利用可フラグ
	 */
	public void setEnable(boolean bIsEnable) {
		mbIsEnable = bIsEnable;
	}

	/**
	 * 利用可フラグ確認<BR/>
	 * <P>
	 * 説明 : 利用可フラグ確認
	 * </P>
	 * 
	 * @return 利用可フラグ
	 */
	public boolean isEnable() {
		return mbIsEnable;
	}

	/**
	 * 行動を実行フラグ設定確認<BR/>
	 * <P>
	 * 説明 : 行動を実行フラグ設定確認
	 * </P>
	 * 
	 * @return 行動を実行フラグ
	 */
	public boolean isMbDoItemClick() {
		return mbDoItemClick;
	}

	/**
	 * 行動を実行フラグ設定<BR/>
	 * <P>
	 * 説明 : 行動を実行フラグ設定
	 * </P>
	 * 
	 * @param mbDoItemClick
	 *            行動を実行フラグ
	 */
	public void setMbDoItemClick(boolean mbDoItemClick) {
		this.mbDoItemClick = mbDoItemClick;
	}

	/**
	 * 長押しを実行フラグ設定確認<BR/>
	 * <P>
	 * 説明 : 長押しを実行フラグ設定確認
	 * </P>
	 * 
	 * @return 長押しを実行フラグ
	 */
	public boolean isMbDoItemLongClick() {
		return mbDoItemLongClick;
	}

	/**
	 * 長押しを実行フラグ設定<BR/>
	 * <P>
	 * 説明 : 長押しを実行フラグ設定
	 * </P>
	 * 
	 * @param mbDoItemLongClick
	 *            長押しを実行フラグ
	 */
	public void setMbDoItemLongClick(boolean mbDoItemLongClick) {
		this.mbDoItemLongClick = mbDoItemLongClick;
	}

	/**
	 * Viewを取得<BR/>
	 * <P>
	 * 説明 : Viewを取得
	 * </P>
	 * 
	 * @return View
	 */
	public View getView() {
		return m_oView;
	}

	/**
	 * IDを取得<BR/>
	 * <P>
	 * 説明 : IDを取得
	 * </P>
	 * 
	 * @return ID
	 */
	public int getId() {
		return mwId;
	}

	/**
	 * データを取得<BR/>
	 * <P>
	 * 説明 : データを取得
	 * </P>
	 * 
	 * @return データ
	 */
	public Intent getData() {
		return m_oData;
	}

	/**
	 * リソースIDを取得<BR/>
	 * <P>
	 * 説明 : リソースIDを取得
	 * </P>
	 * 
	 * @return リソースID
	 */
	public int getResId() {
		return moResId;
	}

	/**
	 * 実装を望むクリックイベント<BR/>
	 * <P>
	 * 説明 : クリック時のイベント
	 * </P>
	 */
	public void onClick() {
	}

	/**
	 * 実装を望むフォーカスイベント<BR/>
	 * <P>
	 * 説明 : フォーカス時のイベント
	 * </P>
	 */
	public void onFocus() {
	}

	/**
	 * 実装を望むロングクリックイベント<BR/>
	 * <P>
	 * 説明 : ロングクリック時のイベント
	 * </P>
	 */
	public void onLongClick() {
	}

	/**
	 * 実装を望むフォーカスが失われたイベント<BR/>
	 * <P>
	 * 説明 : フォーカスが失われたイベント
	 * </P>
	 */
	public void onLostFocus() {
	}

}
