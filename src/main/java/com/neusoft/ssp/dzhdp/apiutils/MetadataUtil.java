/*
 * Wraps the metadata endpoints of a remote HTTP API, which return the cities, regions and
 * categories available for businesses, deals, coupons and online reservations. Each method differs
 * only in its fixed URL. It builds a new AskHttpUtil with the shared key and secret and the
 * caller's params, and returns the response string. A lazily created singleton is available typed
 * as DPApi or as MetadataUtil.
 */
package com.neusoft.ssp.dzhdp.apiutils;

import com.neusoft.ssp.dzhdp.constans.Constans;
import com.neusoft.ssp.dzhdp.utils.AskHttpUtil;

import java.util.Map;

/**
 * MetadataUtil
 * 
 */
public class MetadataUtil extends DPApi {
	private static MetadataUtil metadataUtil;

	/**
	 * This hides DPApi.getInstance, so calling it on MetadataUtil yields this class's singleton,
	 * typed as the base class.
	 */
	public static DPApi getInstance() {
		return getInstance_2();
	}

	/**
	 * The instance is created on the first call and returned unchanged by every later call.
	 */
	public static MetadataUtil getInstance_2() {

		if (metadataUtil == null) {
			synchronized (MetadataUtil.class) {
				metadataUtil = new MetadataUtil();
			}
		}
		return metadataUtil;
	}

	/**
	 * The key and secret are copied from Constans when the instance is constructed, and every
	 * request here uses them.
	 */
	private String appKey = Constans.appKey;
	private String secret = Constans.secret;

	/**
	 * Lookups of cities, regions and categories that have businesses. The caller supplies any
	 * filter, such as a city, in params.
	 */
	public String get_cities_with_businesses(Map<String, String> params) {
		String url = "http://api.dianping.com/v1/metadata/get_cities_with_businesses";
		AskHttpUtil askHttpUtil = new AskHttpUtil();
		return askHttpUtil.AskHttp(appKey, secret, params, url);
	}

	public String get_regions_with_businesses(Map<String, String> params) {
		String url = "http://api.dianping.com/v1/metadata/get_regions_with_businesses";
		AskHttpUtil askHttpUtil = new AskHttpUtil();
		return askHttpUtil.AskHttp(appKey, secret, params, url);
	}

	public String get_categories_with_businesses(Map<String, String> params) {
		String url = "http://api.dianping.com/v1/metadata/get_categories_with_businesses";
		AskHttpUtil askHttpUtil = new AskHttpUtil();
		return askHttpUtil.AskHttp(appKey, secret, params, url);
	}

	/**
	 * The same three lookups, restricted to places that have deals.
	 */
	public String get_cities_with_deals(Map<String, String> params) {
		String url = "http://api.dianping.com/v1/metadata/get_cities_with_deals";
		AskHttpUtil askHttpUtil = new AskHttpUtil();
		return askHttpUtil.AskHttp(appKey, secret, params, url);
	}

	public String get_regions_with_deals(Map<String, String> params) {
		String url = "http://api.dianping.com/v1/metadata/get_regions_with_deals";
		AskHttpUtil askHttpUtil = new AskHttpUtil();
		return askHttpUtil.AskHttp(appKey, secret, params, url);
	}

	public String get_categories_with_deals(Map<String, String> params) {
		String url = "http://api.dianping.com/v1/metadata/get_categories_with_deals";
		AskHttpUtil askHttpUtil = new AskHttpUtil();
		return askHttpUtil.AskHttp(appKey, secret, params, url);
	}

	/**
	 * Coupon lookups. The categories variant for coupons appears at the end of the class.
	 */
	public String get_cities_with_coupons(Map<String, String> params) {
		String url = "http://api.dianping.com/v1/metadata/get_cities_with_coupons";
		AskHttpUtil askHttpUtil = new AskHttpUtil();
		return askHttpUtil.AskHttp(appKey, secret, params, url);
	}

	public String get_regions_with_coupons(Map<String, String> params) {
		String url = "http://api.dianping.com/v1/metadata/get_regions_with_coupons";
		AskHttpUtil askHttpUtil = new AskHttpUtil();
		return askHttpUtil.AskHttp(appKey, secret, params, url);
	}

	/**
	 * The three lookups restricted to places with online reservations.
	 */
	public String get_cities_with_online_reservations(Map<String, String> params) {
		String url = "http://api.dianping.com/v1/metadata/get_cities_with_online_reservations";
		AskHttpUtil askHttpUtil = new AskHttpUtil();
		return askHttpUtil.AskHttp(appKey, secret, params, url);
	}

	public String get_regions_with_online_reservations(Map<String, String> params) {
		String url = "http://api.dianping.com/v1/metadata/get_regions_with_online_reservations";
		AskHttpUtil askHttpUtil = new AskHttpUtil();
		return askHttpUtil.AskHttp(appKey, secret, params, url);
	}

	public String get_categories_with_online_reservations(Map<String, String> params) {
		String url = "http://api.dianping.com/v1/metadata/get_categories_with_online_reservations";
		AskHttpUtil askHttpUtil = new AskHttpUtil();
		return askHttpUtil.AskHttp(appKey, secret, params, url);
	}

	public String get_categories_with_coupons(Map<String, String> params) {
		String url = "http://api.dianping.com/v1/metadata/get_categories_with_coupons";
		AskHttpUtil askHttpUtil = new AskHttpUtil();
		return askHttpUtil.AskHttp(appKey, secret, params, url);
	}

}
