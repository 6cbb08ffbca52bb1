/*
 * Answers queries from the SSP API layer about cities, regions, categories and businesses, and
 * sends each answer back through a matching sspApi reply call. Metadata queries go through
 * MetadataUtil. Business searches go through Bness2List, which calls BussinessUtil, parses the
 * JSON into BusnessnessItem objects and records each business id and photo URL in imgMap and
 * imgID. The region, business and category queries fill a shared parameter map on the caller's
 * thread, then run the request on a new thread through a RequestThread copy of that map. After a
 * business search, Bness2List posts message 1 to a main-looper handler that runs loadImage to
 * download photos, and getImage parks requested ids in mustReplyImages so the download callback
 * can send the bitmap later.
 */
package com.neusoft.ssp.dzhdp.sdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.neusoft.ssp.api.SSP_DZDP_API;
import com.neusoft.ssp.api.SSP_DZDP_API.BusnessnessItem;
import com.neusoft.ssp.api.SSP_DZDP_API.CategoryItem;
import com.neusoft.ssp.api.SSP_DZDP_API.DealsItem;
import com.neusoft.ssp.api.SSP_DZDP_API.RegionItem;
import com.neusoft.ssp.api.SSP_DZDP_API.SubCategoryItem;
import com.neusoft.ssp.dzhdp.apiutils.BussinessUtil;
import com.neusoft.ssp.dzhdp.apiutils.MetadataUtil;
import com.neusoft.ssp.dzhdp.utils.ImageDownLoader;
import com.neusoft.ssp.dzhdp.utils.JsonParseUtil;
import com.neusoft.ssp.dzhdp.utils.LogSwitchableUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * getInstance keeps a single shared instance, but the constructor is public, so an instance built
 * directly shares neither the parameter maps nor the image state with it.
 */
public  class NotifyInterface {  
   
    
    /**
     * Created by the first getInstance call with that call's Context; later calls return it and
     * ignore their own Context argument.
     */
    private static NotifyInterface sharedInstance = null;		
    /**
     * Shared by the wakeup, city list, nearby and category queries; each one clears it before
     * filling it, so its contents belong to the most recent of those calls.
     */
    Map<String, String>  	parammap = new HashMap<String, String>();
    /**
     * Used only by DZDP_REGIONBUSINESS, which clears and refills it on every call.
     */
    Map<String, String>  	busparammap = new HashMap<String, String>();
    /**
     * Shared by DZDP_REGIONLIST and DZDP_ALLREGIONLIST; it holds only the city key.
     */
    Map<String, String>  	regparammap = new HashMap<String, String>();
	/**
	 * Set by setCity; a null or empty argument there becomes defCity.
	 */
	private String city = "";
	private String defCity= "沈阳";			//请求失败后的默认调用城市
	private double defLat = 41.80000;		//请求失败后的默认纬度
	private double defLon = 123.38333;		//请求失败后的默认经度 
	public double locLat;					//获取到的或者请求失败后的纬度
	public double locLon;					//获取到的或者请求失败后的经度
	/**
	 * DZDP_REGIONBUSINESS compares the requested city with this value to decide whether to send
	 * the located coordinates.
	 */
	public String locCity="";				//模块定位的城市
	public String lastCity="";				//上次使用的城市
	public double lastLat;						
	public double lastLon;					
	/**
	 * Keys are business ids as decimal strings; Bness2List keeps the first URL seen for an id and
	 * does not overwrite it.
	 */
	public Map<String,String> imgMap = Collections.synchronizedMap(new HashMap<String,String>());								//存放商家ID和图片地址
	/**
	 * Bness2List appends an id on every successful parse, so the same id can appear more than
	 * once; loadImage walks this list in order.
	 */
	public List<String> imgID = Collections.synchronizedList(new ArrayList<String>());											//存放本次要请求图片的商家的ID
	/**
	 * Holds ids that getImage could not answer from the cache; the download callback in loadImage
	 * replies for an id only while it is here, then removes it.
	 */
	private Map<String, String> mustReplyImages = new HashMap<String, String>();					//用户请求图片的商家ID和图片地址														
	public boolean hasLocal;									
	private ImageDownLoader imageLoader;															//图片加载类
	private LogSwitchableUtil logSwitchableUtil = new LogSwitchableUtil("Tester");	//自定义日志类
	//API数据请求返回值为OK
	private static final String  REQUEST_RESELT_OK = "OK";			
	private Context context  ;
	private SSP_DZDP_API sspApi;

	
	//定义图片加载的宽和高
	private final static int Width = 278;
	private final static int Height = 200;
	
	 
	/**
	 * Bound to the main looper, so loadImage runs on the main thread even when Bness2List posts
	 * from a worker thread.
	 */
	private Handler handler;
	
	
	/**
	 * Builds the image loader and the handler from the given Context; sspApi is fetched once here
	 * and every reply goes through it.
	 */
	public NotifyInterface(Context context) {
		this.context = context;
		imageLoader = new ImageDownLoader(context);
		//收到消息，开始加载图片
		handler = new Handler(context.getMainLooper()){

			@Override
			public void handleMessage(Message msg) {
				if(msg != null){
					// Bness2List posts what 1 after each search; any other message is passed to
					// the base handler untouched.
					if(msg.what == 1){
						loadImage();
					}
				}
				super.handleMessage(msg);
			}
			
		};
        // ssp系统提供api接口服务对象
		sspApi = SSP_DZDP_API.getInstance();	
	}



	/**
	 * 设置当前城市，并记录上次使用的城市
	 */
	
	public void setCity(String city){
		// Null or empty falls back to defCity before lastCity is updated.
		if(city == null || "".equals(city)){
			city = defCity;
		}
		// On the first call lastCity is empty, so it takes the new city; on later calls it takes
		// the previous city. Example: setCity(A) sets lastCity=A and city=A, setCity(B) then sets
		// lastCity=A and city=B, and setCity(C) sets lastCity=B and city=C.
		if("".equals(lastCity)){
			lastCity = city;
		}else {
			lastCity = this.city;
		}
		this.city = city;
	}
	
	/**
	 *@see:懒汉模式实现单例
	 */
	public static NotifyInterface getInstance(Context context) {
		if (sharedInstance == null) {
			sharedInstance = new NotifyInterface(context);
		}
		return sharedInstance;
	}
	
	/**返回list的大小，list为null时返回0*/
	private int listSize(List list){
		
		if(list == null)
			return 0;
		return list.size();
		 
	}
	/**
	 * 如果请求结果成功，则返回 true
	 */
	private boolean requestRes(String s) {
		// Exact, case-sensitive match against "OK"; null gives false.
		return ((s!=null && REQUEST_RESELT_OK.equals(s))?true:false);
	}

	/**
	 * @see : 唤醒查询，有上次使用的城市时返回该城市，否则返回状态1
	 */
	public void DZDP_WAKEUP(double lat,double lon) { 
		// Replies status 0 with lastCity when one is recorded, otherwise status 1 with an empty
		// city.
		Log.e("DemoUser",""+"lat:"+lat+",lon:"+lon+"");
			String lastCity = this.lastCity;
			// lastCity is public and can be set to null from outside; null is treated like empty
			// here.
			if(lastCity != null&& !"".equals(lastCity)){
				if(this.lastCity != null){
					reply_wake(0, this.lastCity);
					return;
				}
				// When both lat and lon are 1.0, parammap gets the default coordinates and the
				// method returns without a request or a reply.
				if(lat==1.0&&(lat-lon)==0.0){
					parammap.clear();
					parammap.put("latitude", defLat+"");
					parammap.put("longitude", defLon+"");
					return;
				}
				parammap.clear();
			
				parammap.put("latitude", lat+"");
				parammap.put("longitude", lon+"");
				// The result is read by position: status, count, city, business list. Each read
				// checks the size first because Bness2List returns only status and count when the
				// response holds no businesses.
				List<Object> b=Bness2List(parammap);
				String status=""; 
				String wakeCity="";
				if(listSize(b) != 0){
					status=(String) b.remove(0);
					// A non-OK status returns without sending any reply.
					if(!requestRes(status)){
						return ;
					}		
				}
				if(listSize(b) != 0){
					int count=(Integer) b.remove(0);
				}
				if(listSize(b) != 0){
					wakeCity=(String)b.remove(0);	
				}		
				if(listSize(b) != 0){
					List<BusnessnessItem> businesses =	(List<BusnessnessItem>) b.remove(0);
				}
				logSwitchableUtil.E("DZDP_WAKEUP+++++++++++++++++++++++++"+status);
				logSwitchableUtil.E("DZDP_WAKEUP+++++++++++++++++++++++++"+wakeCity);
				return;
			}
			reply_wake(1, "");
	}
	
	
	/**
	 * @see: 查询状态  （查询的是查询与上次查询的城市是否相同）
	 */
	public void DZDP_SS_ISSAME() {
		
		reply_samecity();

	}
	
	/** 
	 * @see:  查询城市列表（查询系统支持哪些城市具有大众点评数据）
	 */
	public void DZDP_CITYLIST(){  
		// Unlike the region, business and category queries, this request runs on the calling
		// thread, with an empty parameter map.
		parammap.clear();
		Log.e("dev","DZDP_CITYLIST-----------------------------------------");
		String citiesstr  =  MetadataUtil.getInstance_2().get_cities_with_businesses(parammap);
		String status = JsonParseUtil.getStringData(citiesstr, "status");
		JSONArray cities = JsonParseUtil.getJSONArray(citiesstr, "cities");
		if(requestRes(status))
		{
			// With an OK status but a missing or empty cities array, no reply is sent at all.
			if(cities!=null&&cities.length() != 0){

				List<String>  citiesList = new ArrayList<String>();
				//从第二个城市开始，最多取200个城市
				int copyLength = 201;
				if(copyLength > cities.length()){
					copyLength = cities.length();
				}
				for (int i = 1; i <copyLength; i++) {
					try {
						// An entry that fails to read is logged and skipped, so the list can be
						// shorter than copyLength - 1.
						citiesList.add(cities.getString(i));
					} catch (JSONException e) {
						e.printStackTrace();
					}  
				}
				 reply_citylist(citiesList);
				 String s = citiesList.toString();
  
				 logSwitchableUtil.E("citiesList-----------------------------------------"+s);
			}

		}
		else{ 
			// A failed request replies with no list, which the API sends as failure.
			List<String>  citiesList = null;
			 reply_citylist(citiesList);
		}
		
	}
	/**
	 * 
	 *@see  获取指定城市的区域列表
	 */

	public void DZDP_REGIONLIST(final Object userData,String city){
		// Filled on the caller's thread; the worker reads only its own copy in pama.
		regparammap.clear(); 
		
		regparammap.put("city", city);

		new Thread(new RequestThread(userData,regparammap ){  
			@Override
			public void run() {  
				
				List<String> list = new ArrayList<String>();
				String  regions  = MetadataUtil.getInstance_2().get_regions_with_businesses(pama);
				String status =  JsonParseUtil.getStringData(regions,"status");
				JSONArray cities = JsonParseUtil.getJSONArray(regions, "cities");		
				logSwitchableUtil.E(""+cities);
				// A non-OK status replies with an empty list, not null.
				if(!requestRes(status)){
					sspApi.replyRegionList(userData,list); 
					return;
					
				}
			    JSONArray districts = null;
				try {
					// Districts come from the first element of cities only. A JSONException here
					// leaves districts null, and an empty list is sent.
					districts = cities.getJSONObject(0).getJSONArray("districts");
					logSwitchableUtil.E("districtsssssssssssssssssssssssss"+cities);
					logSwitchableUtil.E("districtsssssssssssssssssssssssss"+districts);
				} catch (JSONException e2) {
					e2.printStackTrace();
				}
				if(districts != null){
					int districtsCount = districts.length();
					logSwitchableUtil.E("districtsssssssssssssssssssssssss"+districts.length());
					for (int i = 0; i < districtsCount; i++) {
						try {
								// A district whose name fails to read is skipped; the others are
								// still sent.
								list.add(districts.getJSONObject(i).getString("district_name"));
						}catch (JSONException e1) {
								e1.printStackTrace();
							}
						
					}
				}
					sspApi.replyRegionList(userData,list);
					logSwitchableUtil.E("DZDP_REGIONLIST"+list);

			} 
		}).start();
	}
	/**
	 *@see 获取指定城市的所有区域列表
	 */
	public void DZDP_ALLREGIONLIST(final Object userData,String city){
		regparammap.clear();
		regparammap.put("city", city);

		new Thread(new RequestThread(userData,regparammap ){  
			@Override
			public void run() {

				String  regions  = MetadataUtil.getInstance_2().get_regions_with_businesses(pama);
				String status =  JsonParseUtil.getStringData(regions,"status");				
				JSONArray cities = JsonParseUtil.getJSONArray(regions, "cities");		
				logSwitchableUtil.E(""+cities);
						
				List<RegionItem> list2 = new ArrayList<RegionItem>();
				
				if(!requestRes(status)){
						// A non-OK status replies with an empty list, as in DZDP_REGIONLIST.
						sspApi.replyAllRegionList(userData,list2); 
						
						return;
						
					}
								
			    JSONArray districts = null;
				try {
					districts = cities.getJSONObject(0).getJSONArray("districts");
					logSwitchableUtil.E("districtsssssssssssssssssssssssss"+cities);
					logSwitchableUtil.E("districtsssssssssssssssssssssssss"+districts);
				} catch (JSONException e2) {
					e2.printStackTrace();
				}					
				if(districts != null){
						
						int districtsCount = districts.length();
						logSwitchableUtil.E("districtsssssssssssssssssssssssss"+districts.length());
						for (int i = 0; i < districtsCount; i++) {
							
							 // Each district becomes one RegionItem whose neighborhoods are its
							 // sub-regions. Three neighborhood names give subRegionCount 3 and a
							 // three-name subRegion list.
							 RegionItem regionItem = sspApi.newRegionItem();
							 JSONObject object;
							 List<String> neigborList = new ArrayList<String>();
							try {
								object = districts.getJSONObject(i);
								regionItem.regionName = object.getString("district_name");
								
								JSONArray neighborhoods = object.getJSONArray("neighborhoods");
								int count = 0;
								if(neighborhoods != null)
								{
									count = neighborhoods.length();
								}
								if(count > 0)
								{
									for(int j = 0;j < count;j ++)
									{
										String subRegionName = neighborhoods.getString(j);
										neigborList.add(subRegionName);
									}
								}	
								regionItem.subRegionCount = count;
								regionItem.subRegion = neigborList;
								// A district is added only after all its reads succeed; a
								// JSONException on any of them drops that district alone.
								list2.add(regionItem); 	
								
							} catch (JSONException e1) {
								e1.printStackTrace();
							} 
							
							
							
						}
					} 
							sspApi.replyAllRegionList(userData,list2);
							logSwitchableUtil.E("DZDP_AllREGIONLIST"+list2);

						}	 
					
		}).start();
		
	}
  
	/**
	 * @see 查询指定区域的商户列表
	 */
	public void DZDP_REGIONBUSINESS(final Object userData,String city, final String region ,String category, int sort) {
		busparammap.clear(); 
		
		// Only an empty string becomes the default category; null is kept and stored in the map as
		// null.
		if(category != null && "".equals(category))
		{
			//设置美食为默认的商户类型		
			category = "美食";		
		}
		//查询类的字段，默认为美食(中文)
		busparammap.put("category", category);
		
		/** 
		 * 排序方式（1-9），超出范围时使用1
		 */
		if((sort < 1)||(sort > 9))
		{
			sort = 1;
		}
		// With sort 7 in the located city, the search uses the located coordinates and no city
		// key. Any other case sends the city, and when it is the located city it also sends a 5000
		// radius and the coordinates.
		if(sort == 7&&city!=null&&city.equals(locCity))
		{
			busparammap.put("latitude", locLat+"");
			busparammap.put("longitude", locLon+"");
		}else{
			busparammap.put("city", city);
			if(city != null && city.equals(locCity)){		
				busparammap.put("radius", "5000");
				//同时带上定位的经纬度
				busparammap.put("latitude", locLat+"");
				busparammap.put("longitude", locLon+"");
				Log.e("DEMOUSER","msg"+locLat+","+locLon+"");
			}
		}
		
		/**
		 *   指定区域，选填(中文)
		 */
		if(region != null && !"".equals(region))
		{
			busparammap.put("region", region);
		}
		 
		busparammap.put("sort", String.valueOf(sort));	
		logSwitchableUtil.E("city parammp:"+busparammap);
		new Thread(new RequestThread(userData,busparammap ){  

			@Override
			public void run() {
				//将请求结果解析到List列表中
				      List<Object> b=Bness2List(pama);				  			
				 		String status;
				 				if(listSize(b) != 0){
				 					status=(String) b.remove(0);
				 					if(requestRes(status))
				 					{
				 						if(listSize(b) != 0){
				 							int count = (Integer) b.remove(0);
				 							// A positive count with a business list replies status
				 							// 0 with that list. A count of zero or less replies
				 							// status 0 with null.
				 							if(count > 0)
				 							{
				 								// The city entry is absent when its read failed in
				 								// Bness2List, so the type check keeps the business
				 								// list from being taken as the city.
				 								if(listSize(b) != 0 && b.get(0) instanceof String){
				 									String city = (String) b.remove(0);
				 								}	
				 								if(listSize(b) != 0){
				 									List<BusnessnessItem> businesses = (List<BusnessnessItem>) b.remove(0);
				 									reply_regionbusiness(userData,0, count, businesses);
				 								}
				 								
				 							}
				 							else
				 							{
				 								reply_regionbusiness(userData,0, count, null);
				 							}		
				 								
				 						}
				 						return;
				 					}
				 					else
				 					{
				 						// Non-OK status: replies 1 when any network is connected
				 						// and -1 when none is, both with count 0 and no list.
				 						if(isNetworkAvailable(context)){
				 							reply_regionbusiness(userData,1, 0, null);
				 							return;
				 						}else{
				 							reply_regionbusiness(userData,-1, 0, null);
				 							return;
				 						}
				 					}
				 				}
				  }   
		}).start();
	}


	/**
	 *@see    查询附近指定商户的信息
	 */
	public void DZDP_NEARBY(final Object userData,int distance, String category, int sort,double latitude, double longitude) {
		parammap.clear(); 
		
		/**
		 *   查询类的字段，默认为美食(中文)
		 */
		if(category != null && "".equals(category))
		{
			category = "美食";		
		}
		
		/**
		 *    商户类型
		 */
		parammap.put("category", category);
		
		/** 
		 * 排序方式（1-9），超出范围时使用1
		 */
		
		if(sort < 1 ||(sort > 9))
		{
			sort = 1;
		}

		// Radii under 200 become 500, while 200 and above pass unchanged. For example, 150 is sent
		// as 500 and 200 is sent as 200.
		if(distance < 200)
		{
			distance = 500;
		}
		parammap.put("radius", distance+"");
		parammap.put("sort", String.valueOf(sort));	
					
		// The given coordinates are used unless latitude equals longitude, as with both 0.0. In
		// that case the located locLat and locLon are sent instead.
		if((latitude-longitude)!=0)
		{	
			parammap.put("latitude", latitude+"");
			parammap.put("longitude", longitude+"");		
		}
		else{
			double lat = locLat;
			double lon = locLon;
			parammap.put("latitude", lat+"");
			parammap.put("longitude", lon+"");	
		}
		parammap.put("radius", distance+"");

		new Thread(new RequestThread(userData,parammap ){  
			@Override
			public void run() {			 	
				// The reply logic below matches DZDP_REGIONBUSINESS: status 0 with list or null,
				// or 1 or -1 by network state on failure.
				List<Object> b = Bness2List(pama);
				String status ;
				if(listSize(b) != 0){
					status = (String) b.remove(0);
					if(requestRes(status))
					{
						if(listSize(b) != 0){
							int count = (Integer) b.remove(0);
							if(count > 0)
							{
								if(listSize(b) != 0 && b.get(0) instanceof String){
									String city = (String) b.remove(0);										
								}
								if(listSize(b) != 0){
									List<BusnessnessItem> businesses = (List<BusnessnessItem>) b.remove(0);
									reply_neaby(userData,0, count, businesses);	
								}
							}
							else
							{
								reply_neaby(userData,0, count,  null);
							}
								
						}
						return;
					}
					else
					{
						if(isNetworkAvailable(context)){
							reply_neaby(userData,1, 0, null);
							return;
						}else{
							reply_neaby(userData,-1, 0, null);
							return;
						}
					}
				}
				}   
		}).start();
	}

	/**@see:   获取指定城市支持的商户类型
	 * 
	*/
	public void DZDP_CATEGORIES(final Object userData,String city) {   

		parammap.clear();

		/**
		 * 城市名称
		 */
		parammap.put("city", city);

		new Thread(new RequestThread(userData,parammap ){  

			@Override
			public void run() {
				// The request and parsing run on the worker thread; the city is the only
				// parameter.
				String categories  = MetadataUtil.getInstance_2().get_categories_with_businesses(pama);
			JSONArray categoryarry = JsonParseUtil.getJSONArray(categories, "categories");			 
			JSONObject subcategoryjson ;

			JSONArray categoriesarr  ;
			JSONArray subcategoryarr ;
			String categoryname = "";
			String subcategoryname = "";
			//存放查询到对应商户名
			List<CategoryItem> categoryList = new ArrayList<CategoryItem>();
			List citiesList = new ArrayList();
			//没有返回商户类型数据
			if(categoryarry == null || !requestRes(JsonParseUtil.getStringData(categories, "status")))
			{
				if(isNetworkAvailable(context)){
					reply_categories(userData,1, 0, null);
				}else{
					reply_categories(userData,-1, 0, null);
				}

				return ;
			}
			//没有查到相关商户类型
			if(categoryarry.length() <= 0){
				// An empty array replies status 0, count 0 and an empty, non-null list.
				reply_categories(userData,0, 0, categoryList);
				return ;
			}
			citiesList.add(0);
			citiesList.add(categoryarry.length());
			for(int i =0; i < categoryarry.length(); i++){
				try {
					//获取类型名称
					subcategoryjson = categoryarry.getJSONObject(i);
					categoryname = subcategoryjson.getString("category_name");
					//存放查询到的商户类型信息
					CategoryItem  item_category =sspApi.newCategoryItem();
					item_category.categoryName = subcategoryjson.getString("category_name");
					//获取商户子类型名称
					categoriesarr  = subcategoryjson.getJSONArray("subcategories");
					// This reads element 0 before the length check. It is null when the
					// subcategories array is empty.
					subcategoryjson = categoriesarr.optJSONObject(0);
					if(categoriesarr.length() > 0)
					{
						List<SubCategoryItem> subcategoryList = new ArrayList<SubCategoryItem>();
						// Each second-level entry becomes a SubCategoryItem with its name, count 0
						// and an empty list. Reading its subcategories array still throws when the
						// key is absent, and that drops the whole enclosing category.
						for(int j = 0;j < categoriesarr.length();j++){
							SubCategoryItem item_sub = sspApi.newSubCategoryItem();
							subcategoryjson = categoriesarr.getJSONObject(j);
							subcategoryname =subcategoryjson.getString("category_name");
							item_sub.categoryName = subcategoryname;
							subcategoryarr = subcategoryjson.getJSONArray("subcategories");
							ArrayList<String> itemList = new ArrayList<String>();
							item_sub.subCategoryCount = 0;
							item_sub.subCategory = itemList;
							subcategoryList.add(item_sub);	
						}
						item_category.subCategoryCount = categoriesarr.length();
						item_category.subCategory = subcategoryList;
					}
					else
					{
						item_category.subCategoryCount = 0;
					}
					// A category reaches categoryList only if every read for it succeeds.
					categoryList.add(item_category);
					
				} catch (JSONException e) {
					e.printStackTrace();
				}	
				citiesList.add(categoryList);
			}
			
			logSwitchableUtil.E("//////////////////////"+citiesList);
			//返回查询商户类型信息
			reply_categories(userData,0, categoryarry.length(), categoryList);		 

			}   
		}).start();

	}

	public static Object DZDP_BUSINESSPHOTO(String photo_url) {
		return null;	
	
			
	}	
	public static List<Object> DZDP_BUSINESSPHOTO(List<Object> photo__) {
		
		return new ArrayList<Object>();	
	
			
	}
	public void DZDP_EXIT(){
		
		
		
	}
	  
	/**
	 * 
	 * @see:返回唤醒检测结果 
	 * @param : int    status：    0为返回上次使用的城市、非零表示没有可用的城市
	 *          String   lastCity：  返回的城市
	 */
	private void reply_wake(int status,String lastCity){
		sspApi.replyWakeup(status, lastCity);
	}  
	/**
	 * 
	 * @see:返回唤醒结果及商户列表 
	 */
	private void reply_wake(int status,int count,List<BusnessnessItem> Items){
		sspApi.replyWakeUp(status, count, Items);
	}	
	
	private void reply_samecity(){
		
		String lastCity = this.lastCity;
		if(lastCity == null )
			lastCity = "";
		// Status is always 0; a null lastCity is sent as an empty string, while locCity is sent
		// unchanged.
		sspApi.replySameCity(0, locCity, lastCity);
		
	}
	

	private void reply_citylist(List<String> citiesList){
		sspApi.replyCityList(citiesList); 
		
	}
	private void reply_regionbusiness(Object userData,int status,int count,List<BusnessnessItem> array){
		sspApi.replyRegionbusiness(userData,status, count, array);
	}
	private void reply_neaby(Object userData,int state,int count, List<BusnessnessItem> businesses){
		sspApi.replyNearby(userData, state, count, businesses);
	}
	private void reply_categories(Object userData,int state, int count, List<CategoryItem> categories){
		sspApi.replayCategor(userData, state, count, categories);
	}
	/**
	 * The id is sent both as an int and as its decimal string, with status fixed at 0; userData is
	 * passed through and can be null.
	 */
	private void reply_photo(Object userData,int busID,String photoURL,Bitmap bitMap){
		String busID_s = Integer.toString(busID);
		sspApi.replyImgToCar(userData, 0, busID, busID_s, bitMap);		
	}
	//获取图片名
	private String getPhotoNameFromURL(String photourl){
		if(photourl == null || "".equals(photourl)){
			return "dpbusiness_def";
		}
		String strPhotoName = "dpbusiness_def";
		String[] s = photourl.split("/");
		if(s.length >0){
			strPhotoName = s[s.length  - 1];
		}
		
		
		return strPhotoName;
	}
	/**
	 * 该方法会接受商户数据，然后提取id和photo_url转存入另一种数据结构
	 * 以便与查找
	 * @param objects
	 * @return
	 */
	public List<List> getId_photo(List<List> objects)
	{
		List<List> result = new ArrayList<List>();
		int business_id;
		String business_photo;
		for(List list :objects)
		{
			business_id=(Integer) list.get(0);
			business_photo=(String) list.get(13);
			List<Object> temp =new ArrayList<Object>();
			temp.add(business_id);
			temp.add(business_photo);
			result.add(temp);
		}
		
		logSwitchableUtil.W("--------------------------------------------"+result);
		return result;
	}
	/**
	 * 
 	 * @see	   请求商户数据并存放JSon解析后的数值：状态、数量、城市、商户列表
 	 *         同时将商家id和图片url存入map集合中，作为图片请求的id
	 */
	public List<Object> Bness2List(Map<String,String> parammap){
		// Returns a positional list: the status string, the count, then, only when businesses
		// exist, the first business's city followed by the list of BusnessnessItem.
		List<Object> b = new ArrayList<Object>();
		List<BusnessnessItem>businesses = new ArrayList<BusnessnessItem>();

		//请求商户数据
		String  response = BussinessUtil.getInstance_2().find_businesses(parammap);
		
		String  status  =  JsonParseUtil.getStringData(response, "status");
		int count =  JsonParseUtil.getIntData(response, "count");
		b.add(status);
		b.add(count);

		JSONArray businessarr = JsonParseUtil.getJSONArray(response, "businesses");
		

		logSwitchableUtil.E("businesses.length()-----------------------------------------"+(businessarr == null ? 0 : businessarr.length()));
		//商户数据
		if(businessarr == null || businessarr.length()==0){
			handler.sendEmptyMessage(1);
			return b;
		}
		List jsonarr = new ArrayList();
		for(int j=0;j<businessarr.length();j++){
			try {
				jsonarr.add(businessarr.getJSONObject(j));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		logSwitchableUtil.E("js.size()-----------------------------------------"+jsonarr.size());

		try {
			// The city is taken from the first business only; if that read fails, the city entry
			// is left out and the business list moves up one position.
			String city = ((JSONObject)jsonarr.get(0)).getString("city") ;
				b.add(city);
				logSwitchableUtil.E("city-----------------------------------------"+city);
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			for(Object json:jsonarr)
			{
				JSONObject object=(JSONObject) json;
				BusnessnessItem item =sspApi.newBusItem();
			// A single catch covers every field read, so an item that fails midway is still added
			// with the fields set before the failure, but its id is not queued for an image.
			try {
				item.id = object.getInt("business_id");
				// Removes a fixed marker phrase from the name when present; other names are
				// unchanged.
				item.name = object.getString("name").replace("(这是一条测试商户数据，仅用于测试开发，开发完成后请申请正式数据...)", "");
				item.branchName = object.getString("branch_name");
				item.address = object.getString("address");
				item.phoneNum = object.getString("telephone");
				item.city = object.getString("city");
				JSONArray districs=object.getJSONArray("regions");
				
				item.regionsCount=districs.length();
				
				item.regions=new ArrayList<String>();
				if(districs.length()!=0)
				{
					for (int j=0;j<districs.length();j++)
					{
						try {
					
							item.regions.add(districs.getString(j));
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
				JSONArray categories = object.getJSONArray("categories");
				item.categoryCount = categories.length();
				item.categories = new ArrayList<String>();
				if(categories.length() != 0){
					for(int j = 0;j < categories.length();j++){
					try {
						item.categories.add(categories.getString(j));
					} catch (JSONException e) {
						e.printStackTrace();
					}
					}
				}
				item.latitude=object.getDouble("latitude");
				item.longitude=object.getDouble("longitude");
				item.avgRating=object.getDouble("avg_rating");		
				
				item.photoUrl = object.getString("photo_url");

			
				
				item.productGrade=object.getInt("product_grade");
				item.decorationGrade=object.getInt("decoration_grade");
				item.serviceGrade=object.getInt("service_grade");
				item.productScore=object.getDouble("product_score");
				item.decorationScore=object.getDouble("decoration_score");
				item.serviceScore=object.getDouble("service_score");
				item.avgPrice=object.getInt("avg_price");
				item.reviewCount=object.getInt("review_count");
				item.distance=object.getInt("distance");
				item.hasCoupon=object.getInt("has_coupon");
				item.couponId=object.getInt("coupon_id");
				item.couponDesc=object.getString("coupon_description");
				item.hasDeal=object.getInt("has_deal");
				item.dealCount=object.getInt("deal_count");
				//商家团购信息	
				JSONArray dealCount=object.getJSONArray("deals");
				// When the deals array is empty, item.deals is not assigned here and keeps
				// whatever newDealItem's sibling newBusItem gave it.
				if(dealCount.length()!=0){
					item.deals=new ArrayList<DealsItem>();
					for (int k=0;k<dealCount.length();k++)
					{
						DealsItem deal=sspApi.newDealItem();
						try {
							JSONObject objectItem=dealCount.getJSONObject(k);
							String id=objectItem.getString("id");
							String description=objectItem.getString("description");
							String url=objectItem.getString("url");
							deal.id=id;
							deal.description=description;
							deal.url=url;
							item.deals.add(deal);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					
				}		

				item.hasOnlineRes=object.getInt("has_online_reservation");	
				item.onlineResUrl=object.getString("online_reservation_url");
				
				
				//将商家id对应的图片地址存入图片请求列表里面
				String buss_id = item.id+"";
				// An id already in imgMap keeps its first URL, but it is still appended to imgID,
				// so a repeat search queues it again.
				if(imgMap.get(buss_id) == null){
					imgMap.put(buss_id, item.photoUrl);
				}
				imgID.add(buss_id);

			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			businesses.add(item);	
		}
		b.add(businesses);
		//通知加载图片
		handler.sendEmptyMessage(1);

		return b;
		}
	//图片请求
	public void getImage(Object userData,int busID ,String strURL){
		
		if(strURL == null){
			return;
		}
		
		String idStr = Integer.toString(busID);
		Bitmap localBitMap = imageLoader.getBitmapCache(strURL);
		if(localBitMap==null){
				if(mustReplyImages.containsKey(idStr)){
					return;
				}else{
					synchronized (mustReplyImages) {
						mustReplyImages.put(idStr, strURL);
					}
						
		}	}else{
			reply_photo(userData, busID, strURL, localBitMap);
		}
	}
		
	/**
	 * 暂停加载图片
	 */
	public void stopLoadImage() {
		// Delegates to the image loader; pending ids stay in mustReplyImages.
		imageLoader.cancelTasks();
	}
	
	/**
	 * Runs on the main thread through the handler. For each queued id that has a URL and no cached
	 * bitmap, it starts a download at Width by Height.
	 */
	private void loadImage(){
		if(imgMap ==null)
			return;
		if(imgMap.size() <= 0){
			
			return;
		}
		// keylist is imgID itself, not a copy. Nothing is removed from it here, so each call walks
		// every id queued so far.
		List<String> keylist = imgID;
		for(int i = 0;i < keylist.size();i++){
			
			String strId = keylist.get(i);
			if(imgMap.containsKey(strId)){
				
				String strURL = imgMap.get(strId);
				Bitmap localBitMap = imageLoader.getBitmapCache(strURL);
				if(localBitMap != null){
					continue;
				}
			
				imageLoader.loadImage(strURL, Width, Height, new imageLoaderListener(strId,strURL) {

					@Override
					public void onImageLoader(Bitmap bitmap) {
						Log.e("demouser","getImageOk");
						
						// Replies only for ids that getImage parked; other finished downloads send
						// nothing.
						if(mustReplyImages.containsKey(bid)){

							Integer id;
							try {
								// A non-numeric id is sent as 0 instead of failing.
								id = Integer.valueOf(bid);
							} catch (NumberFormatException e) {
								id = null;
							}
							if(id == null)
								id = 0;
							reply_photo(null, id.intValue(),
									url, bitmap);
							synchronized (mustReplyImages) {
								mustReplyImages.remove(bid);
							}
						}
					}
				});
				
				
			}
			
		}
	}
	
	/**
	 * Carries the business id and URL into the anonymous download callback, which has no other way
	 * to know which request finished.
	 */
	abstract class imageLoaderListener implements ImageDownLoader.AsyncImageLoaderListener{
		String bid;
		String url;
		public imageLoaderListener(String id,String strURL) { 
			bid = id;
			url = strURL; 
		}
	}

	
	//判断网络是否可用
	public boolean isNetworkAvailable(Context context) {  
		// Returns true as soon as any network reports CONNECTED. A null manager, a null info array
		// or an empty info array gives false.
		ConnectivityManager connectivity = (ConnectivityManager) context.getApplicationContext() 
				.getSystemService(Context.CONNECTIVITY_SERVICE);        
		if(connectivity == null) return false;
		NetworkInfo[] info = connectivity.getAllNetworkInfo();  
		      
		  if (info != null && info.length>0) {            
		     for (int i = 0; i < info.length; i++) {                
		        if (info[i].getState() == NetworkInfo.State.CONNECTED){                    
		           return true;  
		              }  
		           }     
		        }     
		  return false; 
		}

	/**
	 * Carries the caller's userData and parameter map into the worker thread. The map is copied, so
	 * a later query refilling the shared map does not change this one's parameters.
	 */
	abstract class RequestThread implements Runnable{
		Object userData ;
		Map<String,String> pama ;	
		public RequestThread(Object UserData,Map<String,String> pama) {
			userData = UserData;
			this.pama = new HashMap<String, String>(pama);
		}
	}
}
