/*
 * Wraps the reservation endpoints of a remote HTTP API. Each method sends the shared key and
 * secret, the caller's params and a fixed URL through a new AskHttpUtil, and returns the response
 * string. Instances are created with new, because this class adds no static accessor.
 */
package com.neusoft.ssp.dzhdp.apiutils;

import com.neusoft.ssp.dzhdp.constans.Constans;
import com.neusoft.ssp.dzhdp.utils.AskHttpUtil;

import java.util.Map;

/**
 * ReservationsUtil Api
 * 
 */

public class ReservationsUtil extends DPApi {

	/**
	 * Per-instance copies of the credentials from Constans.
	 */
	private String appKey = Constans.appKey;
	private String secret = Constans.secret;

	public String find_businesses_with_reservations(Map<String, String> params) {
		String url = "http://api.dianping.com/v1/reservation/find_businesses_with_reservations";
		AskHttpUtil askHttpUtil = new AskHttpUtil();
		return askHttpUtil.AskHttp(appKey, secret, params, url);
	}

	/**
	 * This has the same method name as DealUtil.get_all_id_list but calls the reservation path, so
	 * the result depends on which class it is called on.
	 */
	public String get_all_id_list(Map<String, String> params) {
		String url = "http://api.dianping.com/v1/reservation/get_all_id_list";
		AskHttpUtil askHttpUtil = new AskHttpUtil();
		return askHttpUtil.AskHttp(appKey, secret, params, url);
	}

	public String get_batch_businesses_with_reservations_by_id(Map<String, String> params) {
		String url = "http://api.dianping.com/v1/reservation/get_batch_businesses_with_reservations_by_id";
		AskHttpUtil askHttpUtil = new AskHttpUtil();
		return askHttpUtil.AskHttp(appKey, secret, params, url);
	}

}
