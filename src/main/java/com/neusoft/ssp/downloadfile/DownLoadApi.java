package com.neusoft.ssp.downloadfile;

import android.util.Base64;

import com.google.gson.Gson;
import com.lidroid.xutils.http.RequestParams;
import com.neusoft.ssp.assistant.netty.CallbackImpl;
import com.neusoft.ssp.download.http.HttpGetJson;
import com.neusoft.ssp.download.http.HttpGetJsonBackCall;
import com.neusoft.ssp.download.http.HttpUrl;
import com.neusoft.ssp.downloadfile.bean.FirstJsonBean;
import com.neusoft.ssp.downloadfile.bean.NewVersionInfoBean;
import com.neusoft.ssp.link.nettyupload.QDriverNettyClient;
import com.neusoft.ssp.link.nettyupload.bean.AliAppStart;
import com.neusoft.ssp.link.nettyupload.bean.AliLinkStart;

/**
 * Client of the app store (server in HttpUrl): catalogue, versions, counts, the disable value and
 * the feedback requests. Each call answers once, on the main thread. The factory and vehicle type
 * given here win over HttpUrl's, which are used when none is given.
 */
public class DownLoadApi {
	private final String vehicleFactoryName;
	private final String vehicleType;
	private final HttpGetJson httpGetJson = new HttpGetJson();
	private final Gson gson = new Gson();

	public DownLoadApi() {
		this(null, null);
	}

	public DownLoadApi(String vehicleFactoryName, String vehicleType) {
		this.vehicleFactoryName = vehicleFactoryName;
		this.vehicleType = vehicleType;
	}

	/** The catalogue for this factory and vehicle type. */
	public void requestAppList(final DownLoadListener listener) {
		httpGetJson.send(HttpUrl.APP_LIST, vehicleParams(), new HttpGetJsonBackCall() {
			@Override
			public void onSuccessMessage(String cmd, RequestParams params, String response) {
				FirstJsonBean bean = null;
				try {
					bean = gson.fromJson(response, FirstJsonBean.class);
				} catch (Exception e) {
				}
				if (bean == null || bean.getResult() == null) {
					listener.onFailure("app list: bad answer " + response);
				} else {
					listener.onSuccess(bean);
				}
			}

			@Override
			public void onFailureMessage(String cmd, RequestParams params) {
				listener.onFailure("app list: request failed");
			}
		});
	}

	/** The newest version behind a version id (the assistant itself or a car link package). */
	public void requestAppVersion(final AppVersionListener listener, String versionId) {
		RequestParams requestParams = vehicleParams();
		requestParams.addQueryStringParameter("id", versionId);
		httpGetJson.send(HttpUrl.APP_VERSION, requestParams, new HttpGetJsonBackCall() {
			@Override
			public void onSuccessMessage(String cmd, RequestParams params, String response) {
				NewVersionInfoBean bean = null;
				try {
					bean = gson.fromJson(response, NewVersionInfoBean.class);
				} catch (Exception e) {
				}
				if (bean == null || bean.getVersionCode() == null) {
					listener.onFailure("app version: bad answer " + response);
				} else {
					listener.onGetVersion(bean);
				}
			}

			@Override
			public void onFailureMessage(String cmd, RequestParams params) {
				listener.onFailure("app version: request failed");
			}
		});
	}

	/** The store's disable value for this factory and vehicle type: "true" or "false". */
	public void getDisableValue(DownLoadListener listener) {
		send(HttpUrl.APP_DISABLE, vehicleParams(), listener);
	}

	/** Counts one download of an app; answers the new count. */
	public void sendNetDownLoadCnt(String appId, DownLoadListener listener) {
		RequestParams requestParams = vehicleParams();
		requestParams.addQueryStringParameter("appId", appId);
		send(HttpUrl.APP_DOWNLOAD_COUNT, requestParams, listener);
	}

	/** Counts one use of an app. */
	public void sendNetUseCnt(String appId, DownLoadListener listener) {
		RequestParams requestParams = vehicleParams();
		requestParams.addQueryStringParameter("appId", appId);
		send(HttpUrl.APP_USE_COUNT, requestParams, listener);
	}

	/** Uploads an app's data. */
	public void sendNetAppData(String appId, byte[] data, DownLoadListener listener) {
		RequestParams requestParams = vehicleParams();
		requestParams.addQueryStringParameter("appId", appId);
		requestParams.addBodyParameter("data", Base64.encodeToString(data, Base64.NO_WRAP));
		send(HttpUrl.APP_DATA, requestParams, listener);
	}

	/** Asks the store to send a verification code to a phone number. */
	public void sendSMSCode(String phone, DownLoadListener listener) {
		RequestParams requestParams = new RequestParams();
		requestParams.addBodyParameter("phone", phone);
		send(HttpUrl.USER_SMS_CODE, requestParams, listener);
	}

	/** Sends a user's feedback. */
	public void userAdviceUp(String phone, String type, String content, String qq, String user,
			String os, String area, DownLoadListener listener) {
		RequestParams requestParams = vehicleParams();
		requestParams.addBodyParameter("phone", phone);
		requestParams.addBodyParameter("type", type);
		requestParams.addBodyParameter("content", content);
		requestParams.addBodyParameter("qq", qq);
		requestParams.addBodyParameter("user", user);
		requestParams.addBodyParameter("os", os);
		requestParams.addBodyParameter("area", area);
		send(HttpUrl.USER_ADVICE, requestParams, listener);
	}

	/** The T15T head unit's information, as the store's JSON text. */
	public void getT15TInfo(HttpGetJsonBackCall callBack) {
		httpGetJson.send(HttpUrl.CAR_T15T_INFO, vehicleParams(), callBack);
	}

	/** Uploads the car's trip information (JSON text). */
	public void uploadCarInfo(String json, HttpGetJsonBackCall callBack) {
		RequestParams requestParams = vehicleParams();
		requestParams.addBodyParameter("info", json);
		httpGetJson.send(HttpUrl.CAR_INFO, requestParams, callBack);
	}

	/** Reports an app start to the collector. */
	public void appStart(AliAppStart appStart, DownLoadListener listener) {
		QDriverNettyClient.getInstance().appStart(appStart, callbackOf(listener));
	}

	/** Reports a link start to the collector. */
	public void linkStart(AliLinkStart linkStart, DownLoadListener listener) {
		QDriverNettyClient.getInstance().linkStart(linkStart, callbackOf(listener));
	}

	private static CallbackImpl<String> callbackOf(final DownLoadListener listener) {
		return new CallbackImpl<String>() {
			@Override
			public void onSuccess(String result) {
				if (listener != null) {
					listener.onSuccess(result);
				}
			}

			@Override
			public void onFailure(String error) {
				if (listener != null) {
					listener.onFailure(error);
				}
			}
		};
	}

	private void send(String cmd, RequestParams requestParams, final DownLoadListener listener) {
		httpGetJson.send(cmd, requestParams, new HttpGetJsonBackCall() {
			@Override
			public void onSuccessMessage(String cmd, RequestParams params, String response) {
				listener.onSuccess(response);
			}

			@Override
			public void onFailureMessage(String cmd, RequestParams params) {
				listener.onFailure(cmd + ": request failed");
			}
		});
	}

	private RequestParams vehicleParams() {
		RequestParams requestParams = new RequestParams();
		requestParams.addQueryStringParameter("factory",
				vehicleFactoryName != null ? vehicleFactoryName : HttpUrl.getVehicleFactoryName());
		requestParams.addQueryStringParameter("type",
				vehicleType != null ? vehicleType : HttpUrl.getVehicleType());
		return requestParams;
	}
}
