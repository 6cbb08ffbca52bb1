/*
 * Wraps the deal endpoints of a remote HTTP API, one method per path. Each call builds a new
 * AskHttpUtil with this instance's key and secret, the caller's params and a fixed URL, and
 * returns the response string. Unlike BussinessUtil and MetadataUtil, this class has no static
 * accessor of its own, so callers create it with new, as TestActivity does.
 */
package com.neusoft.ssp.dzhdp.apiutils;

import com.neusoft.ssp.dzhdp.constans.Constans;
import com.neusoft.ssp.dzhdp.utils.AskHttpUtil;

import java.util.Map;

/**
 * 点评网
 * 
 */
public class DealUtil extends DPApi {

	/**
	 * The credentials are copied from Constans for each instance. Every method in this class uses
	 * them.
	 */
	private String appKey = Constans.appKey;
	private String secret = Constans.secret;

	/**
	 * The methods differ only in endpoint path. The params map is handed to AskHttpUtil as given.
	 */
	public String get_all_id_list(Map<String, String> params) {
		String url = "http://api.dianping.com/v1/deal/get_all_id_list";
		AskHttpUtil askHttpUtil = new AskHttpUtil();
		return askHttpUtil.AskHttp(appKey, secret, params, url);
	}

	public String get_all_id_list_download_links(Map<String, String> params) {
		String url = "http://api.dianping.com/v1/deal/get_all_id_list_download_links";
		AskHttpUtil askHttpUtil = new AskHttpUtil();
		return askHttpUtil.AskHttp(appKey, secret, params, url);
	}
	
	public String get_daily_new_id_list(Map<String, String> params) {
		String url = "http://api.dianping.com/v1/deal/get_daily_new_id_list";
		AskHttpUtil askHttpUtil = new AskHttpUtil();
		return askHttpUtil.AskHttp(appKey, secret, params, url);
	}
	
	
	/**
	 * The batch and single-deal lookups take the deal ids in params, because the method itself
	 * adds nothing to the request.
	 */
	public String get_batch_deals_by_id(Map<String, String> params) {
		String url = "http://api.dianping.com/v1/deal/get_batch_deals_by_id";
		AskHttpUtil askHttpUtil = new AskHttpUtil();
		return askHttpUtil.AskHttp(appKey, secret, params, url);
	}
	
	public String get_single_deal(Map<String, String> params) {
		String url = "http://api.dianping.com/v1/deal/get_single_deal";
		AskHttpUtil askHttpUtil = new AskHttpUtil();
		return askHttpUtil.AskHttp(appKey, secret, params, url);
	}
	
	public String get_deals_by_business_id(Map<String, String> params) {
		String url = "http://api.dianping.com/v1/deal/get_deals_by_business_id";
		AskHttpUtil askHttpUtil = new AskHttpUtil();
		return askHttpUtil.AskHttp(appKey, secret, params, url);
	}
	
	/**
	 * Search and incremental queries likewise pass every filter through params unchanged.
	 */
	public String find_deals(Map<String, String> params) {
		String url = "http://api.dianping.com/v1/deal/find_deals";
		AskHttpUtil askHttpUtil = new AskHttpUtil();
		return askHttpUtil.AskHttp(appKey, secret, params, url);
	}
	
	public String get_incremental_id_list(Map<String, String> params) {
		String url = "http://api.dianping.com/v1/deal/get_incremental_id_list";
		AskHttpUtil askHttpUtil = new AskHttpUtil();
		return askHttpUtil.AskHttp(appKey, secret, params, url);
	}
	
	
	
	
	

}
