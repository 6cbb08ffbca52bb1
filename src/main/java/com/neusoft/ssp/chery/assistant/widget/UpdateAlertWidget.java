/*
 * Wraps an AlertDialog.Builder in the same way as AlertWidget. The setters shape the builder
 * before show(). show(int) keeps the dialog, makes it cancelable and swaps in a layout, and close,
 * getDlg and getWindow act only on that kept dialog.
 */
package com.neusoft.ssp.chery.assistant.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public class UpdateAlertWidget {
    private Context context = null;

    private AlertDialog dlg;

    private Window window;

    private AlertDialog.Builder dialog;

    public UpdateAlertWidget(Context context) {
        this.context = context;
        dialog = new AlertDialog.Builder(this.context);
    }

    /**
     * Affects only dialogs built by show(); show(int) sets cancelable to true regardless.
     */
    public void setMoveable(boolean moveable) {
        dialog.setCancelable(moveable);
    }

    public void setIcoResourceId(int icoId) {
        // -1 means no icon, and the builder is left unchanged.
        if (icoId != -1) {
            dialog.setIcon(icoId);
        }
    }

    /**
     * 设置弹出框的标题内容
     *
     * @param title 标题内容
     */
    public void setTitle(String title) {
        dialog.setTitle(title);
    }

    /**
     * 设置弹出框的信息内容
     *
     * @param content 信息内容
     */
    public void setContent(String content) {
        dialog.setMessage(content);
    }

    /**
     * 设置弹出框确认按钮监听
     */
    public void setOKListener(String okStr, DialogInterface.OnClickListener okListener) {
        // OK goes in the neutral slot, and setThirdListener below uses the positive slot.
        dialog.setNeutralButton(okStr, okListener);
    }

    public void setThirdListener(String okStr, DialogInterface.OnClickListener okListener) {
        dialog.setPositiveButton(okStr, okListener);
    }

    /**
     * 设置弹出框取消按钮监听
     */
    public void setCanelListener(String cancelStr, DialogInterface.OnClickListener cancelListener) {
        dialog.setNegativeButton(cancelStr, cancelListener);
    }

    /**
     * 设置弹出框取消按钮
     */
    public void setCanelListener(String cancelStr) {
        // The default cancel action only dismisses the dialog.
        dialog.setNegativeButton(cancelStr, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
    }

    /**
     * 设置弹出框选择项
     *
     * @param items       列表
     * @param lsnLisenter 事件
     */
    public void setMenu(String[] items, DialogInterface.OnClickListener lsnLisenter) {
        dialog.setItems(items, lsnLisenter);

    }

    /**
     * 设置自定义view
     */
    public void setView(View v) {
        dialog.setView(v);
    }

    /**
     * 展示弹出框
     */
    public void show() {
        // The created dialog is not stored, so close() and getDlg() cannot reach it.
        dialog.create().show();
    }

    /**
     * 展示弹出框
     */
    public void show(int id) {
        dlg = dialog.create();
        dlg.setCancelable(true);
        dlg.show();
        window = dlg.getWindow();
        // Clearing FLAG_ALT_FOCUSABLE_IM lets text fields in the layout take the soft keyboard;
        // STATE_VISIBLE opens it, and ADJUST_PAN keeps the focused field in view.
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        // Set after show, so the layout replaces the builder's title, message and buttons.
        window.setContentView(id);
    }

    public Window getWindow() {
        // Stays null until show(int) has run.
        return window;
    }

    /**
     * 关闭弹出框
     */
    public void close() {
        if (dlg != null) {
            dlg.dismiss();
        }
    }

    public AlertDialog getDlg() {
        return dlg;
    }
}
