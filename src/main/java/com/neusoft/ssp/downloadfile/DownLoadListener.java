package com.neusoft.ssp.downloadfile;

import com.neusoft.ssp.downloadfile.bean.FirstJsonBean;

/**
 * Answer of an app-store request, delivered on the main thread: the catalogue, a plain text answer
 * (disable value, counts), or the reason of a failure.
 */
public interface DownLoadListener {
	void onSuccess(FirstJsonBean bean);

	void onSuccess(String result);

	void onFailure(String msg);
}
