/*
 * Wraps the transaction-history endpoints for deals and reservations of a remote HTTP API. Each
 * method sends the shared key and secret, the caller's params and a fixed URL through a new
 * AskHttpUtil, and returns the response string.
 */
package com.neusoft.ssp.dzhdp.apiutils;

import com.neusoft.ssp.dzhdp.constans.Constans;
import com.neusoft.ssp.dzhdp.utils.AskHttpUtil;

import java.util.Map;

/**
 * StatsUtil Api
 * 
 */
public class StatsUtil extends DPApi{
	
	
	private String appKey = Constans.appKey;
	private String secret = Constans.secret;

	/**
	 * The two methods differ only in the endpoint path. Any filters are taken from params, since
	 * the method adds none.
	 */
	public String get_deal_transaction_history(Map<String, String> params) {
		String url = "http://api.dianping.com/v1/stats/get_deal_transaction_history";
		AskHttpUtil askHttpUtil = new AskHttpUtil();
		return askHttpUtil.AskHttp(appKey, secret, params, url);
	}
	
	public String get_reservation_transaction_history(Map<String, String> params) {
		String url = "http://api.dianping.com/v1/stats/get_reservation_transaction_history";
		AskHttpUtil askHttpUtil = new AskHttpUtil();
		return askHttpUtil.AskHttp(appKey, secret, params, url);
	}

}
