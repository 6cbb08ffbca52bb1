/*
 * Wraps the recent-reviews endpoint of a remote HTTP API. The caller's params are sent with the
 * shared key and secret through a new AskHttpUtil, and the response string is returned.
 */
package com.neusoft.ssp.dzhdp.apiutils;

import com.neusoft.ssp.dzhdp.constans.Constans;
import com.neusoft.ssp.dzhdp.utils.AskHttpUtil;

import java.util.Map;

/**
 * ReviewUtil Api
 *
 */
public class ReviewUtil extends DPApi{

	private String appKey = Constans.appKey;
	private String secret = Constans.secret;
	
	
	public String get_recent_reviews(Map<String, String> params) {
		String url = "http://api.dianping.com/v1/review/get_recent_reviews";
		AskHttpUtil askHttpUtil = new AskHttpUtil();
		return askHttpUtil.AskHttp(appKey, secret, params, url);
	}
	
}
