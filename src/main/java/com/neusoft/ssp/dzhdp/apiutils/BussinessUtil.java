/*
 * Wraps business query endpoints of a remote HTTP API. Each method creates a new AskHttpUtil and
 * passes it the shared app key and secret, the caller's params and a fixed endpoint URL, then
 * returns the response string unchanged. A lazily created singleton is exposed both typed as DPApi
 * and as BussinessUtil.
 */
package com.neusoft.ssp.dzhdp.apiutils;

import com.neusoft.ssp.dzhdp.constans.Constans;
import com.neusoft.ssp.dzhdp.utils.AskHttpUtil;

import java.util.Map;

/**
 * business API
 * 
 */
public class BussinessUtil extends DPApi {

	private static BussinessUtil bussinessUtil;

	/**
	 * Static methods hide rather than override. BussinessUtil.getInstance() returns this class's
	 * singleton, while DPApi.getInstance() still returns the base-class instance.
	 */
	public static DPApi getInstance() {
		return getInstance_2();
	}

	public static BussinessUtil getInstance_2() {

		if (bussinessUtil == null) {
			synchronized (BussinessUtil.class) {
				bussinessUtil = new BussinessUtil();
			}
		}
		return bussinessUtil;
	}

	/**
	 * The key and secret are copied from Constans into each instance when it is constructed.
	 */
	private String appKey = Constans.appKey;
	private String secret = Constans.secret;

	/**
	 * 商户信息查询
	 */
	public String find_businesses(Map<String, String> params) {
		String url = "http://api.dianping.com/v1/business/find_businesses";
		AskHttpUtil askHttpUtil = new AskHttpUtil();
		return askHttpUtil.AskHttp(appKey, secret, params, url);
	}

	/**
	 * 返回指定id对应的商户信息。
	 */
	public String get_single_business(Map<String, String> params) {
		String url = "http://api.dianping.com/v1/business/get_single_business";
		AskHttpUtil askHttpUtil = new AskHttpUtil();
		return askHttpUtil.AskHttp(appKey, secret, params, url);
	}
/**
 * 根据id批量查询商家信息
 */
	public String get_batch_businesses_by_id(Map<String, String> params) {
		String url = "http://api.dianping.com/v1/business/get_batch_businesses_by_id";
		AskHttpUtil askHttpUtil = new AskHttpUtil();
		return askHttpUtil.AskHttp(appKey, secret, params, url);
	}

	/**
	 * 搜索查询
	 */
	public String get_search_result_url(Map<String, String> params) {
		String url = "http://api.dianping.com/v1/business/get_search_result_url";
		AskHttpUtil askHttpUtil = new AskHttpUtil();
		return askHttpUtil.AskHttp(appKey, secret, params, url);
	}
	
	/**
	 * Unlike the other methods, which use business paths, this one calls the position endpoint
	 * that returns coordinates.
	 */
	public String get_location_______(Map<String, String> params) {
		String url = "http://api.dianping.com/v1/position/get_coordinate";
		AskHttpUtil askHttpUtil = new AskHttpUtil();
		return askHttpUtil.AskHttp(appKey, secret, params, url);
	}

}
