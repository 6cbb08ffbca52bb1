package com.tbruyelle.rxpermissions;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.pm.PackageManager;
import android.os.Build;

import rx.Observable;
import rx.Subscriber;
import rx.subjects.PublishSubject;

/**
 * Replacement for RxPermissions (not served by any registry), on rxjava 1 and Android's runtime
 * permissions: request(...) asks for the permissions not granted yet when subscribed (on the main
 * thread) and emits one Boolean, true when all are granted.
 */
public class RxPermissions {
	private static final String TAG = "RxPermissions";
	private final Activity activity;

	public RxPermissions(Activity activity) {
		this.activity = activity;
	}

	public Observable<Boolean> request(final String... permissions) {
		return Observable.create(new Observable.OnSubscribe<Boolean>() {
			@Override
			public void call(Subscriber<? super Boolean> subscriber) {
				if (Build.VERSION.SDK_INT < 23 || allGranted(permissions)) {
					subscriber.onNext(true);
					subscriber.onCompleted();
					return;
				}
				RxPermissionsFragment fragment = fragment();
				fragment.result.take(1).subscribe(subscriber);
				fragment.requestPermissions(permissions, 42);
			}
		});
	}

	private boolean allGranted(String[] permissions) {
		for (String permission : permissions) {
			if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
				return false;
			}
		}
		return true;
	}

	private RxPermissionsFragment fragment() {
		FragmentManager fm = activity.getFragmentManager();
		RxPermissionsFragment fragment = (RxPermissionsFragment) fm.findFragmentByTag(TAG);
		if (fragment == null) {
			fragment = new RxPermissionsFragment();
			fm.beginTransaction().add(fragment, TAG).commitAllowingStateLoss();
			fm.executePendingTransactions();
		}
		return fragment;
	}

	/** Headless fragment that receives the answer of the permission request. */
	public static class RxPermissionsFragment extends Fragment {
		final PublishSubject<Boolean> result = PublishSubject.create();

		@Override
		public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
			boolean granted = grantResults.length > 0;
			for (int r : grantResults) {
				granted &= r == PackageManager.PERMISSION_GRANTED;
			}
			result.onNext(granted);
		}
	}
}
