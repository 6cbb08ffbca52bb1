package com.neusoft.ssp.downloadfile;

import com.neusoft.ssp.downloadfile.bean.NewVersionInfoBean;

/** Answer of a version request, delivered on the main thread. */
public interface AppVersionListener {
	void onGetVersion(NewVersionInfoBean newVersionInfo);

	void onFailure(String msg);
}
