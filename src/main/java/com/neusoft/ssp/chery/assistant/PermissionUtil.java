/*
 * Wraps an RxPermissions request so that callers get plain callbacks: the granted result picks
 * okOnclick or onRefusePermission on the given PermissionListener. ViewPermissionListener declares
 * the same pair of callbacks with a View argument.
 */
package com.neusoft.ssp.chery.assistant;

import android.view.View;

import com.tbruyelle.rxpermissions.RxPermissions;

import rx.functions.Action1;

public class PermissionUtil {

    public static void requestPermission(RxPermissions rxPermissions, final PermissionListener permisstener, String... permission) {
        //权限申请
        rxPermissions
                .request(permission)
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean granted) {
                        // RxPermissions request emits a result that is true only when every listed
                        // permission is granted.
                        if (granted) {
                            permisstener.okOnclick();
                        } else {
                            permisstener.onRefusePermission();
                        }
                    }
                });
    }

    public interface PermissionListener {
        void okOnclick();

        void onRefusePermission();
    }

    public interface ViewPermissionListener {
        void okOnclick(View view);

        void onRefusePermission(View view);
    }
}
