/*
 * Receives requests for the "DZDP" app id from a middle layer, decodes each payload with
 * SSPProtocol, and passes the values to one registered DZDP_RequestListener together with a
 * Hashtable holding funcID and flowID. The listener later calls one of the reply methods and hands
 * that Hashtable back. The reply builds a tree of SSPProtocol handles, turns it into a string
 * through SSPProtocol's getStr reached by reflection, wraps it with DataParser.createData and
 * sends it through replay. When a reply has no list to send, a prebuilt string with result 1,
 * count 0 and an empty array is sent instead, or result -1 when no network is connected. One
 * instance exists, created on first use through the nested APIHandler holder, and the listener is
 * stored in a single field set by setListener.
 */
package com.neusoft.ssp.api;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Base64;
import android.util.Log;

import com.neusoft.parse.DataParser;
import com.neusoft.ssp.protocol.Handle;
import com.neusoft.ssp.protocol.SSPProtocol;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Hashtable;
import java.util.List;

/** 
 * 大众点评接口类 
 */
public class SSP_DZDP_API extends SSP_API {
	
	/**
	 * Log tag for most of the verbose logging here; a few methods log under other tags.
	 */
	private static final String TAG = "Jian<G>zong";
	
	// app id
	private static final String DZDP_APP_ID = "DZDP";
	/**
	 * Function ids compared case-insensitively with the incoming funcID in onRecvRequest, all
	 * except DZDP_IS_SAME; the wakeup, same-city, city-list and business-photo ids are also
	 * written into replies that are sent with flow id 0.
	 */
	private static final String FUNC_ID_CONNECT_FAIL = "connectFail";
	private static final String FUNC_ID_DZDP_EXIT = "DZDP_EXIT";
	private static final String FUNC_ID_DZDP_WAKEUP = "DZDP_WAKEUP";
	private static final String FUNC_ID_DZDP_IS_SAME = "DZDP_IS_SAME";
	private static final String FUNC_ID_DZDP_CITYLIST = "DZDP_CITYLIST";
	private static final String FUNC_ID_DZDP_NEARBY = "DZDP_NEARBY";
	private static final String FUNC_ID_DZDP_CATEGORIES = "DZDP_CATEGORIES";
	private static final String FUNC_ID_DZDP_REGIONBUSINESS = "DZDP_REGIONBUSINESS";
	private static final String FUNC_ID_DZDP_REGIONLIST = "DZDP_REGIONLIST";
	private static final String FUNC_ID_DZDP_CITYBUSINESS = "DZDP_CITYBUSINESS";
	/**
	 * The mixed case in this value does not matter for matching, because onRecvRequest uses
	 * equalsIgnoreCase.
	 */
	private static final String FUNC_ID_DZDP_ALLREGIONLIST = "DZDP_AllREGIONLIST";
	private static final String FUNC_ID_DZDP_BUSINESSPHOTO = "DZDP_BUSINESSPHOTO";
	
	/**
	 * 监听事件
	 */
	private DZDP_RequestListener dzdp_listener;
	/**
	 * 隐藏大众点评中的遮罩指令
	 */
	private static int notShowShadow = 1;
	/**
	 * 显示大众点评中的遮罩指令
	 */
	private static int showShadow = 0;
	
	/**
	 * 构造方法
	 * @param appID: app id
	 */
    private SSP_DZDP_API(String appID) {
        // Only APIHandler calls this, passing DZDP_APP_ID; because the constructor is private,
        // getInstance is the only way callers obtain the object.
        super(appID);
    }
    
    /**
     * 获取单实例类对象
     * @return SSP_DZDP_API: 单例
     */
    public static SSP_DZDP_API getInstance() {
        // The first access to APIHandler makes the JVM initialize that class once, which creates
        // the instance; every later call returns the same object, and class initialization is
        // thread-safe in Java.
        return APIHandler.api;
    }
    
    /**
     * 注册事件监听
     */
    public void setListener(DZDP_RequestListener dzdp_listener) {
    	// Replaces any earlier listener. With null, onRecvRequest returns at once for every
    	// request.
    	this.dzdp_listener = dzdp_listener;
    }

    /**
     * 接收中间层的请求
     */
	@Override
    protected void onRecvRequest(String appID, String funcID, int flowID, String[] strData){
        // Requests that arrive before setListener, or that lack appID or funcID, are dropped with
        // no reply. The appID value itself is not compared with DZDP_APP_ID.
        if ((this.dzdp_listener == null)  || (appID == null) || (funcID == null)) {
            return;
        }
        
        // This map is the request message given to the listener; the reply methods read funcID and
        // flowID back from it so the reply carries the same function and flow ids. Hashtable
        // rejects null values, and funcID is already known to be non-null here.
        Hashtable<String, Object> paramsMap = new Hashtable<String, Object>();
        paramsMap.put("funcID", funcID);
        paramsMap.put("flowID", flowID);
        
			// Shared by every branch that decodes a payload: the protocol singleton and the parsed
			// data handle.
			Handle h;
			SSPProtocol sspProtocol;
        
        // A lost connection tells the listener to hide the overlay (notShowShadow, value 1); both
        // wakeup replies later send showShadow (value 0) to show it again.
        if (funcID.equalsIgnoreCase(FUNC_ID_CONNECT_FAIL)) {// 连接断开
        	Log.v(TAG,"notifyConnectStatus 连接断开 去掉遮罩");
    		dzdp_listener.notifyConnectStatus(notShowShadow);
    		Log.v(TAG,"notifyConnectStatus end");
        } else if (funcID.equalsIgnoreCase(FUNC_ID_DZDP_WAKEUP)) {// 唤醒
            Log.v(TAG,"dzdpnotifyWakeUp..start");
		dzdp_listener.notifyWakeup();
		Log.v(TAG,"dzdpnotifyWakeUp..end");
        } else if (funcID.equalsIgnoreCase(FUNC_ID_DZDP_BUSINESSPHOTO)) {//商家图片
        	if (strData != null) {
					String sspData = strData[0];
				sspProtocol = SSPProtocol.getInstance();
				h = sspProtocol.sspTrans(sspData);
				// A null handle or a zero native address means the payload did not parse, so the
				// listener is not called. The handle goes to sspDataRelease after this check
				// either way.
				if ((h != null) && (h.getAddress() != 0)) {
    					Object[] objVal = sspProtocol.sspDataGetBaseType(h, "(is)");
    					Object idObj = objVal[0];
    					Object url = objVal[1];
					// Values of the wrong type skip the callback without a reply. Matching values
					// are also stored in paramsMap under "bid" and "url".
					if ((idObj instanceof Integer) && (url instanceof String)) {
						int id = ((Integer) idObj).intValue();
						String pUrl = (String) url;
							paramsMap.put("bid", id);
							paramsMap.put("url", pUrl);
	    					Log.v(TAG,"dzdpnotifyphoto start...");
						dzdp_listener.notifyBusinessPhoto(paramsMap,id, pUrl);
	    					Log.v(TAG,"dzdpnotifyphoto end...");
    					}
    				}
				sspProtocol.sspDataRelease(h);
    		}
    	} else if (funcID.equalsIgnoreCase(FUNC_ID_DZDP_CATEGORIES)) {//分类
		if (strData != null) {
				String sspData = strData[0];
			sspProtocol = SSPProtocol.getInstance();
			h = sspProtocol.sspTrans(sspData);
			if ((h != null) && (h.getAddress() != 0)) {
					Object[] objVal = sspProtocol.sspDataGetBaseType(h, "s");
					Object cityObj = objVal[0];
				// The city is stored under "city" only when the decoded value really is a String.
				if (cityObj instanceof String) {
						String city = (String) cityObj;
							paramsMap.put("city", city);
    					Log.v(TAG,"dzdpnotifyLocalSongList start...");
					dzdp_listener.notifyCategories(paramsMap,city);
    					Log.v(TAG,"dzdpnotifyLocalSongList end...");
    				}
    		}
			sspProtocol.sspDataRelease(h);
		}
    	} else if (funcID.equalsIgnoreCase(FUNC_ID_DZDP_CITYLIST)) { //城市列表
    		Log.v(TAG,"dzdpnotifyCollectList start..");
		dzdp_listener.notifyCityList(paramsMap);
		Log.v(TAG,"dzdpnotifyCollectList end..");
        } else if (funcID.equalsIgnoreCase(FUNC_ID_DZDP_EXIT)) { // 退出
    		Log.v(TAG,"dzdpnotifyCollectSongList start..");
		dzdp_listener.notifyExitApp();
		Log.v(TAG,"dzdpnotifyCollectSongList end..");
        } else if (funcID.equalsIgnoreCase(FUNC_ID_DZDP_NEARBY)) {//附近商家
        	if (strData != null) {
					String sspData = strData[0];
				sspProtocol = SSPProtocol.getInstance();
				h = sspProtocol.sspTrans(sspData);
				if ((h != null) && (h.getAddress() != 0)) {
    					Object[] objVal = sspProtocol.sspDataGetBaseType(h, "(isi)");
    					Object disObj = objVal[0];
    					Object nameObj = objVal[1];
    					Object timeObj = objVal[2];
					if ((disObj instanceof Integer) && (nameObj instanceof String) && (timeObj instanceof Integer)) {
						int distance = (Integer) disObj;
						String categoryName = (String) nameObj;
						int sortBy = (Integer) timeObj;
						Log.v(TAG,"notifyNearby start... dis:" + distance);
						dzdp_listener.notifyNearby(paramsMap, distance, categoryName, sortBy);
						Log.v(TAG,"notifyNearby end...");
    				}
    			}
				sspProtocol.sspDataRelease(h);
		}
    	} else if (funcID.equalsIgnoreCase(FUNC_ID_DZDP_CITYBUSINESS)) {//某城市商家
        	if (strData != null) {
					String sspData = strData[0];
				sspProtocol = SSPProtocol.getInstance();
				h = sspProtocol.sspTrans(sspData);
				if ((h != null) && (h.getAddress() != 0)) {
    					Object[] objVal = sspProtocol.sspDataGetBaseType(h, "s");
    					Object cityObj = objVal[0];
					if (cityObj instanceof String) {
						String city = (String) cityObj;
						paramsMap.put("city", city);
    					Log.v(TAG,"dzdpnotifyCityBussisness start...");
						dzdp_listener.notifyCityBussisness(paramsMap, city);
    					Log.v(TAG,"dzdpnotifyCityBussisness end...");
    				}
    			}
				sspProtocol.sspDataRelease(h);
 			}
        } else if (funcID.equalsIgnoreCase(FUNC_ID_DZDP_REGIONBUSINESS)) {// 地区商家列表
        	if (strData != null) {
					String sspData = strData[0];
				sspProtocol = SSPProtocol.getInstance();
				h = sspProtocol.sspTrans(sspData);
				if ((h != null) && (h.getAddress() != 0)) {
    					Object[] objVal = sspProtocol.sspDataGetBaseType( h, "(sssi)");
    					Object cityObj = objVal[0];
    					Object regionObj = objVal[1];
    					Object categoryObj = objVal[2];
    					Object sortObj = objVal[3];
					if ((cityObj instanceof String) 
								&& (regionObj instanceof String)
								&& (categoryObj instanceof String)
								&& sortObj instanceof Integer) {
						String city = (String) cityObj;
						String region = (String) regionObj;
						String category = (String) categoryObj;
						int sort = (Integer) sortObj;
							paramsMap.put("city", city);
							paramsMap.put("region", region);
							paramsMap.put("type", category);
							paramsMap.put("rankType", sort);
    					Log.v(TAG,"dzdpnotifyRadioClassList start...");
						dzdp_listener
						.notifyRegionBusiness(paramsMap,
								city, 
								region, 
								category, 
								sort);
    					Log.v(TAG,"dzdpnotifyRadioClassList end...");
    				}
				}
				sspProtocol.sspDataRelease(h);
        	}
        } else if (funcID.equalsIgnoreCase(FUNC_ID_DZDP_ALLREGIONLIST)) {// 某地城市列表
        	if (strData != null) {
        		
					String sspData = strData[0];
				sspProtocol = SSPProtocol.getInstance();
				h = sspProtocol.sspTrans(sspData);
				if ((h != null) && (h.getAddress() != 0)) {
    					Object[] objVal = sspProtocol.sspDataGetBaseType(h,"s");
					Object cityObj = objVal[0];
					if (cityObj instanceof String) {
						String city = (String) cityObj;
						paramsMap.put("city", city);
    					Log.v(TAG,"dzdpnotifyRadioList start.. city:" + city);
						dzdp_listener.notifyAllRegionList(paramsMap, city);
    					Log.v(TAG,"dzdpnotifyRadioList end.. ");
    				}
    			}
				sspProtocol.sspDataRelease(h);
    		}
        } else if (funcID.equalsIgnoreCase(FUNC_ID_DZDP_REGIONLIST)) {// 地区列表
        	if (strData != null) {
					String sspData = strData[0];
				sspProtocol = SSPProtocol.getInstance();
				h = sspProtocol.sspTrans(sspData);
				if ((h != null) && (h.getAddress() != 0)) {
    					Object[] objVal = sspProtocol.sspDataGetBaseType(h,"s");
					Object cityObj = objVal[0];
					if (cityObj instanceof String) {
						String city = (String) cityObj;
						paramsMap.put("city", city);
    					Log.v(TAG,"dzdpnotifyRadioList start.. city:" + city);
						dzdp_listener.notifyRegionList(paramsMap, city);
    					Log.v(TAG,"dzdpnotifyRadioList end.. ");
    				}
    			}
				sspProtocol.sspDataRelease(h);
		}
	}
    }

    /**
     * 将基本数据类型转化为String数据
     * @param format: 格式化
     * @param args: 参数
     * @return String : 以 "{D:0/1/2,T:b/i/s/a,V:xxx}" 的形式返回
     */
    private String getProtocolStr(String format, Object... args) {
		// Builds one base-type node from format and args, turns it into a string with getStr, then
		// frees the node. Any reflection exception is caught and ignored, so the method returns
		// null when getStr cannot be called.
		SSPProtocol protocol = SSPProtocol.getInstance();
		Handle h = protocol.sspDataNewBaseType(format,args);
    	String str = null;
    	Class<?> cls = null;
    	Method med = null;
    	try {
    		SSPProtocol pro = protocol;
    		cls = SSPProtocol.class;
    		// getStr is looked up by name with a Handle parameter; setAccessible(true) lets the
    		// call succeed even if getStr is not public.
    		med = cls.getDeclaredMethod("getStr", new Class[]{Handle.class});
    		med.setAccessible(true);
			str = (String) med.invoke(pro, h);
		} catch (NoSuchMethodException localNoSuchMethodException) {
		} catch (IllegalAccessException localIllegalAccessException) {
		} catch (IllegalArgumentException localIllegalArgumentException) {
		} catch (InvocationTargetException localInvocationTargetException) {
		}
		// The release comes after the catch blocks, so it runs whether or not the string was
		// produced.
		protocol.sspDataRelease(h);
		return str;
    }
    
    /**
     * 唤醒回执
     * @param result: 结果
     * @param count: 商家个数
     * @param businessnessItem: 商家信息列表
     */
    public void replyWakeUp(int result, int count,List<BusnessnessItem> businessnessItem) {
        // Sends the business list built by parseBusItem on DZDP_WAKEUP with flow id 0, not with
        // the flow id of a request.
        Log.v(TAG,"replyWakeUp start result:" + result+";count:" + count);
        String protocolStr = "";
        protocolStr = parseBusItem(result, count, businessnessItem);
		
        String datastr = "";
        datastr = DataParser.createData(0, DZDP_APP_ID , FUNC_ID_DZDP_WAKEUP, new String[] { protocolStr});
		replay(datastr);
        Log.v(TAG,"replyWakeUp end");
        
        Log.v(TAG,"notifyConnectStatus 显示遮罩..start");
	// After the reply is sent, the listener is told to show the overlay again (showShadow, value
	// 0).
	dzdp_listener.notifyConnectStatus(showShadow);
        Log.v(TAG,"notifyConnectStatus 显示遮罩..end");
    }
    
    /**
     * 车机定位回执
     * @param result: [0]成功，[1]失败（城市名为空或此城市无合作商家）
     * @param cityName: 城市
     */
    public void replyWakeup(int result, String cityName) {
        Log.v(TAG,"replyWakeup start result");
        // The result is reduced to 0 or 1: any non-zero value, such as 5 or -1, becomes 1.
        if (result != 0) {
	  result = 1;
        }
        // A null or empty city forces result 1 and replaces the city with an empty string, so the
        // "(is)" tuple always gets a non-null string.
        if ((cityName == null) || ("".equals(cityName))) {//城市名为空或此城市无合作商家
	 result = 1;
         cityName = "";
        }
        String content = getProtocolStr("(is)", new Object[] { Integer.valueOf(result), cityName });
		String datastr = null;
		datastr = DataParser.createData(0, DZDP_APP_ID , FUNC_ID_DZDP_WAKEUP, new String[] { content });
		replay(datastr);
        Log.v(TAG,"replyWakeUp end");
        
        Log.v(TAG,"notifyConnectStatus 显示遮罩..start");
		// Same as the other wakeup reply: the overlay is shown again once the reply has been sent.
		dzdp_listener.notifyConnectStatus(showShadow);
        Log.v(TAG,"notifyConnectStatus 显示遮罩..end");
    }
    
    /**
     * 获取是否是同一个城市的回执信息
     * @param city: 城市
     * @param title: 城市
     */
    public void replySameCity(String city, String title) {
        // This variant's tuple is "(ss)" with no result field; the overload below adds an int
        // result in front as "(iss)". Both are sent with flow id 0 on DZDP_IS_SAME.
        String content = getProtocolStr("(ss)", new Object[] { city, title });
        String datastr = DataParser.createData(0, DZDP_APP_ID ,
                FUNC_ID_DZDP_IS_SAME, new String[] { content });
        replay(datastr);
        Log.v(TAG,"replySameCity...end");
        Log.v(TAG,"replySameCity...Msg:" + datastr);
    }
    
    /**
     * 获取是否是同一个城市的回执信息
     * @param result: [0]成功，[1]失败
     * @param city: 城市
     * @param title: 城市
     */
    public void replySameCity(int result,String city, String title) {
        // Same message as the overload above, with the result as the first field.
        String content = getProtocolStr("(iss)", new Object[] { result,city, title });
        String datastr = DataParser.createData(0, DZDP_APP_ID ,
                FUNC_ID_DZDP_IS_SAME, new String[] { content });
        replay(datastr);
        Log.v(TAG,"replySameCity...end");
        Log.v(TAG,"replySameCity...Msg:" + datastr);
    }
    
    /**
     * 获取城市列表回执
     * @param list: 城市列表
     */
    public void replyCityList(List<String>  list) {
    	// handle1 stays null when list is null; only the non-null branch builds a handle tree.
    	Handle handle1 = null;
    	if(list != null ){
					SSPProtocol instance = SSPProtocol.getInstance();
    		// Each city becomes a string node appended to an array node. The array is then the
    		// third field of a "(iiv)" tuple of result 0, count and array; for example, ["A","B"]
    		// gives (0, 2, [A, B]). An empty list still sends result 0 with count 0.
    		Handle handle2 = instance.sspDataNewArrayType();
    		
    		int size = list.size();
    		for (int i = 0; i < size; i++) {
    			String value = list.get(i);
    			instance.dataAddArrayType(handle2, instance.sspDataNewBaseType("s",value));
    		}

    		handle1 = instance.sspDataNewBaseType("(iiv)", 0,size,handle2);
    		
    		Class<?> clazz;
    		Method med;
    		try {
    			clazz = SSPProtocol.class;
    			med = clazz.getDeclaredMethod("getStr", Handle.class);
    			med.setAccessible(true);
    			String str = (String) med.invoke(instance, handle1);
    			// Only handle1, the outer tuple, is released; it contains handle2. The release is
    			// reached only if getStr returned without throwing.
    			instance.sspDataRelease(handle1);
    			// The city list reply always uses flow id 0 rather than a request's flow id.
    			String cityDp = DataParser.createData(0, DZDP_APP_ID , FUNC_ID_DZDP_CITYLIST, new String[] { str });
    			Log.e("Homejo", "citys >" + cityDp );
    			replay(cityDp);
    		} catch (NoSuchMethodException localNoSuchMethodException) {
    		} catch (IllegalAccessException localIllegalAccessException) {
    		} catch (IllegalArgumentException localIllegalArgumentException) {
    		} catch (InvocationTargetException localInvocationTargetException) {
    		}
    	}else{
    		 // With no list, a prebuilt "(iiv)" string is sent carrying result 1, count 0 and an
    		 // empty array, and no handles are built.
    		 String str = "{\"D\":1,\"T\":\"(iiv)\",\"V\":[{\"D\":0,\"T\":\"i\",\"V\":1},{\"D\":0,\"T\":\"i\",\"V\":0},{\"D\":1,\"T\":\"a\",\"V\":[]}]}";
	        
	        String datastr = DataParser.createData(0, DZDP_APP_ID, FUNC_ID_DZDP_CITYLIST,
	                new String[] { str });
	        
    		// When no network reports CONNECTED, the same message is rebuilt with result -1
    		// instead of 1.
    		if (!isNetworkAvailable(getContext())) {
    			 str = "{\"D\":1,\"T\":\"(iiv)\",\"V\":[{\"D\":0,\"T\":\"i\",\"V\":-1},{\"D\":0,\"T\":\"i\",\"V\":0},{\"D\":1,\"T\":\"a\",\"V\":[]}]}";
    			 datastr = DataParser.createData(0, DZDP_APP_ID, FUNC_ID_DZDP_CITYLIST,
		                new String[] { str });
			}
	        replay(datastr);
    	}
        
    }
    
    /**
     * 返回大众点评所有地区列表信息
     * @param requestMsg: 地区列表请求参数
     * @param list：地区列表的信息
     */
    public void replyAllRegionList(Object requestMsg, List<RegionItem> list) {
    	// requestMsg must be the Hashtable that onRecvRequest gave the listener; any other type
    	// throws ClassCastException. funcID and flowID are copied from it so the reply answers
    	// that request.
    	Hashtable<?, ?> hashtable = (Hashtable<?, ?>) requestMsg;
        String func = (String) hashtable.get("funcID");
        int flowID = ((Integer) hashtable.get("flowID")).intValue();
    	Handle handleList = null;
    	if(list !=null ){
					SSPProtocol instance = SSPProtocol.getInstance();
					handleList = instance.sspDataNewArrayType();
	        // result starts at 1 and becomes 0 only when the list holds at least one region. An
	        // empty, non-null list therefore still sends a built tuple with result 1, count 0 and
	        // an empty array.
	        int result = 1;
	        
	        /**
	         * 获取地区列表
	         */
	        int size = list.size();
	        Log.e("Homejo", "replyAllRegionList start");
	        if(size > 0){
	        	result = 0;
		        for(int i = 0; i < size; i++){
					Handle handle = instance.sspDataNewArrayType();
					RegionItem regionItem = list.get(i);
					String regionName = regionItem.regionName;
					int subRegionCount = regionItem.subRegionCount;
					List<String> subRegion = regionItem.subRegion;
					// The stated count is capped at the number of names so the loop never reads
					// past the end: a count of 5 with 3 names sends 3. A list longer than the
					// count is cut to the count.
					if(subRegionCount > subRegion.size()){
						subRegionCount = subRegion.size();
					}
					for (int j = 0; j < subRegionCount; j++) {
						String str = subRegion.get(j);
						instance.dataAddArrayType(handle,
								instance.sspDataNewBaseType("s", str));
					}
					// Each region becomes a "(siv)" tuple of name, capped count and its array of
					// sub-region names, appended to handleList.
					instance.dataAddArrayType(handleList, instance.sspDataNewBaseType("(siv)", regionName, subRegionCount,handle));
		        }
	        }
	        
    		Class<?> clazz;
    		Method med;
    		try {
    			clazz = SSPProtocol.class;
    			med = clazz.getDeclaredMethod("getStr", Handle.class);
    			med.setAccessible(true);
    			String intStr = (String) med.invoke(instance, handleList);
    			// The outer "(iiv)" tuple holds the result, the number of regions and the region
    			// array; for example, two regions give (0, 2, [...]). handleList is inside
    			// handleAll, and only handleAll is released.
    			Handle handleAll = instance.sspDataNewBaseType("(iiv)", result,size,handleList);
    			
    			String str = (String) med.invoke(instance, handleAll);
    			instance.sspDataRelease(handleAll);
    	        // Unlike the city list reply, this one uses the request's flowID and funcID.
    	        String datastr = DataParser.createData(flowID, DZDP_APP_ID, func,
    	                new String[] { str });
    	        Log.e("homejo", "send to car RegionList:" + datastr);
    			replay(datastr);
    		} catch (NoSuchMethodException localNoSuchMethodException) {
    		} catch (IllegalAccessException localIllegalAccessException) {
    		} catch (IllegalArgumentException localIllegalArgumentException) {
    		} catch (InvocationTargetException localInvocationTargetException) {
    		}
    	}else{
			// A null list gets the prebuilt reply with result 1, count 0 and an empty array, under
			// the request's funcID and flowID.
			String datastr ="{\"D\":1,\"T\":\"(iiv)\",\"V\":[{\"D\":0,\"T\":\"i\",\"V\":1},{\"D\":0,\"T\":\"i\",\"V\":0},{\"D\":1,\"T\":\"a\",\"V\":[]}]}";
	        String str = DataParser.createData(flowID, DZDP_APP_ID, func,
	                new String[] { datastr});
			Log.e("homejo", "send to car RegionList null:" + str);
    		// Offline, the reply is rebuilt with result -1.
    		if (!isNetworkAvailable(getContext())) {
    			str =DataParser.createData(flowID, DZDP_APP_ID, func,
    	                new String[] {"{\"D\":1,\"T\":\"(iiv)\",\"V\":[{\"D\":0,\"T\":\"i\",\"V\":-1},{\"D\":0,\"T\":\"i\",\"V\":0},{\"D\":1,\"T\":\"a\",\"V\":[]}]}"});
			}
            replay(str);
		}
        Log.e("Homejo", "replyAllRegionList end");
    }
    
    /**
     * 返回地区列表信息
     * @param requestMsg: 地区列表请求参数
     * @param list：地区名列表
     */
    public void replyRegionList(Object requestMsg, List<String> list) {
    	Hashtable<?, ?> hashtable = (Hashtable<?, ?>) requestMsg;
        String func = (String) hashtable.get("funcID");
        int flowID = ((Integer) hashtable.get("flowID")).intValue();
    	if(list != null ){
					SSPProtocol instance = SSPProtocol.getInstance();
					Handle handleList = instance.sspDataNewArrayType();
	        // Same result rule as replyAllRegionList: ["A","B","C"] gives (0, 3, [A, B, C]), and
	        // an empty list gives (1, 0, []).
	        int result = 1;
	        int size = list.size();
	        if(size > 0){
	        	result = 0;
		        for(int i = 0; i < size; i++){
		        	instance.dataAddArrayType(handleList, instance.sspDataNewBaseType("s", list.get(i)));
		        }
	        }
	        
    		// The outer tuple is built before the try block here; it is released only after getStr
    		// succeeds.
    		Handle handleAll = instance.sspDataNewBaseType("(iiv)", result,size,handleList);
    		try {
    			Class<?> clazz = SSPProtocol.class;
    			Method med = clazz.getDeclaredMethod("getStr", Handle.class);
    			med.setAccessible(true);
    			String str = (String) med.invoke(instance, handleAll);
    			instance.sspDataRelease(handleAll);
    	        String datastr = DataParser.createData(flowID, DZDP_APP_ID, func,
    	                new String[] { str });
    	        Log.e("homejo", "send to car RegionList:" + datastr);
    			replay(datastr);
    		} catch (NoSuchMethodException localNoSuchMethodException) {
    		} catch (IllegalAccessException localIllegalAccessException) {
    		} catch (IllegalArgumentException localIllegalArgumentException) {
    		} catch (InvocationTargetException localInvocationTargetException) {
    		}
    	}else{
	        // A null list gets the prebuilt result-1 reply, replaced by the result -1 version when
	        // offline.
	        String str = DataParser.createData(flowID, DZDP_APP_ID, func,
	                new String[] {"{\"D\":1,\"T\":\"(iiv)\",\"V\":[{\"D\":0,\"T\":\"i\",\"V\":1},{\"D\":0,\"T\":\"i\",\"V\":0},{\"D\":1,\"T\":\"a\",\"V\":[]}]}"});
			Log.e("homejo", "send to car RegionList null:" + str);
    		if (!isNetworkAvailable(getContext())) {
    			str =DataParser.createData(flowID, DZDP_APP_ID, func,
    	                new String[] {"{\"D\":1,\"T\":\"(iiv)\",\"V\":[{\"D\":0,\"T\":\"i\",\"V\":-1},{\"D\":0,\"T\":\"i\",\"V\":0},{\"D\":1,\"T\":\"a\",\"V\":[]}]}"});
			}
            replay(str);
		}
    }
    
    /**
     * 返回商家列表拼装的数据，以json格式返回
     * @param result: 结果标志
     * @param count:查询到的商家个数
     * @param businessnessItem:商家信息
     */
	private String parseBusItem(int result, int count,List<BusnessnessItem> businessnessItem) {
		// Produces the string for a "(iiv)" tuple of result, count and an array holding one
		// 31-field tuple per business. replyWakeUp, replyRegionbusiness and replyNearby all send
		// this string.
		SSPProtocol instance = SSPProtocol.getInstance();
		Handle handleAll = null;
		Handle handleList = null;
		Method med;
        String str = "";
		// A null list skips the item loop and sends the given result with count 0 and an empty
		// array; the count argument is ignored in that case.
		if(businessnessItem != null){
			handleList = instance.sspDataNewArrayType();
			BusnessnessItem item;
			int size = businessnessItem.size();
    		for (int i = 0; i < size; i++) {
    			item = businessnessItem.get(i);
    			Handle handleRegion = instance.sspDataNewArrayType();
    			Handle handleCategory = instance.sspDataNewArrayType();
    			Handle handleDeal = instance.sspDataNewArrayType();
    			List<String> regions = item.regions;
    			List<String> categories = item.categories;
    			List<DealsItem> dealsItem =  item.deals;
    			// Null region, category or deal lists become empty arrays. regionsCount,
    			// categoryCount and dealCount are sent as stored on the item, not taken from the
    			// list sizes.
    			if(regions != null){
	        		for (int j = 0; j < regions.size(); j++) {
	        			String str2 = regions.get(j);
	        			instance.dataAddArrayType(handleRegion, instance.sspDataNewBaseType("s", str2));
	        		}
    			}
    			if(categories != null){
	        		for (int j = 0; j < categories.size(); j++) {
	        			String str2 = categories.get(j);
	        			instance.dataAddArrayType(handleCategory, instance.sspDataNewBaseType("s", str2));
	        		}
    			}
    			if(dealsItem != null){
	        		for (int j = 0; j < dealsItem.size(); j++) {
	        			DealsItem dealItem = dealsItem.get(j);
	        			// Each deal becomes a "(sss)" tuple of id, description and url.
	        			instance.dataAddArrayType(handleDeal, instance.sspDataNewBaseType("(sss)", dealItem.id,dealItem.description,dealItem.url));
	        		}
    			}
    			// Each letter pairs with one argument below, in order: i an Integer, s a String, d
    			// a Double, v an array handle. For example, the 8th letter v carries handleRegion
    			// and the 29th carries handleDeal. Adding or removing a field means changing both
    			// the format and the argument list together.
    			String type = "(isssssivivdddsiiidddiiiiisiivis)";
				instance.dataAddArrayType(
						handleList,
						instance.sspDataNewBaseType(type, 
								item.id, 
								item.name, 
								item.branchName, 
								item.address, 
								item.phoneNum, 
								item.city, 
								Integer.valueOf(item.regionsCount), 
								handleRegion, 
								Integer.valueOf(item.categoryCount),
								handleCategory, 
								Double.valueOf(item.latitude), 
								Double.valueOf(item.longitude), 
								Double.valueOf(item.avgRating), 
								item.photoUrl, 
								Integer.valueOf(item.productGrade), 
								Integer.valueOf(item.decorationGrade), 
								Integer.valueOf(item.serviceGrade), 
								Double.valueOf(item.productScore), 
								Double.valueOf(item.decorationScore), 
								Double.valueOf(item.serviceScore), 
								Integer.valueOf(item.avgPrice), 
								Integer.valueOf(item.reviewCount), 
								Integer.valueOf(item.distance),
								Integer.valueOf(item.hasCoupon), 
								Integer.valueOf(item.couponId), 
								item.couponDesc, 
								Integer.valueOf(item.hasDeal), 
								Integer.valueOf(item.dealCount), 
								handleDeal, 
								Integer.valueOf(item.hasOnlineRes), 
								item.onlineResUrl));
    			
	        }
	        
    		// count is written exactly as the caller passed it, not as businessnessItem.size(), so
    		// it can be a total larger than the number of items sent.
    		handleAll = instance.sspDataNewBaseType("(iiv)",Integer.valueOf(result), Integer.valueOf(count),handleList);
    		
    		try {
    			Class<?> clazz = SSPProtocol.class;
    			med = clazz.getDeclaredMethod("getStr", Handle.class);
    			med.setAccessible(true);
    			
    			// If reflection fails, str keeps its initial empty string and the caller sends
    			// that.
    			str = (String) med.invoke(instance, handleAll);
    			instance.sspDataRelease(handleAll);
    		}
    		catch (NoSuchMethodException localNoSuchMethodException)
    		{
    		}
    		catch (IllegalAccessException localIllegalAccessException)
    		{
    		}
    		catch (IllegalArgumentException localIllegalArgumentException)
    		{
    		}
    		catch (InvocationTargetException localInvocationTargetException)
    		{
    		}
		}else{
    		 // The empty array is built inline as the third field; releasing handleAll is the only
    		 // release in this branch.
    		 handleAll = instance.sspDataNewBaseType("(iiv)",result, 0,instance.sspDataNewArrayType());
    		 try {
    			 Class<?>  clazz = SSPProtocol.class;
    			 med = clazz.getDeclaredMethod("getStr", Handle.class);
    			 med.setAccessible(true);
    			 str = (String) med.invoke(instance, handleAll);
    			 instance.sspDataRelease(handleAll);
    		 }
    		 catch (NoSuchMethodException localNoSuchMethodException)
     		{
     		}
     		catch (IllegalAccessException localIllegalAccessException)
     		{
     		}
     		catch (IllegalArgumentException localIllegalArgumentException)
     		{
     		}
     		catch (InvocationTargetException localInvocationTargetException)
     		{
     		}
		}
		return str;
	}
	
	/**
	 * 商家列表定位回执
	 * @param requestMsg: 请求参数
	 * @param result: 连接情况
	 * @param count:总数
	 * @param businessnessItem:商家信息列表            
	 */
	public void replyRegionbusiness(Object requestMsg,int result,int count, List<BusnessnessItem> businessnessItem) {
		// The reply is the parseBusItem string sent under the request's funcID and flowID.
		Log.v(TAG,"Regionbusiness start");
		Hashtable<?, ?> hashtable = (Hashtable<?, ?>) requestMsg;
		String func = (String) hashtable.get("funcID");
		// requestMsg must be the Hashtable from onRecvRequest; its funcID becomes the reply's
		// function id.
		String str= parseBusItem(result, count, businessnessItem);
		int flowID = ((Integer) hashtable.get("flowID")).intValue();
        String datastr = DataParser.createData(flowID, DZDP_APP_ID, func,
                new String[] { str });
        Log.e("homejo", "send to car Regionbusiness:" + func +"<->"+datastr);
        replay(datastr);
	}
	
	/**
	 * 返回商家列表信息
	 * @param requestMsg: 地区列表请求参数
	 * @param result: [0]成功，[1]失败
	 * @param count: 查询到的商家总个数
	 * @param businessnessItem: 商家信息List
	 */
	public void replyNearby(Object requestMsg,int result,int count, List<BusnessnessItem> businessnessItem) {
		// Same path as replyRegionbusiness: parseBusItem's string, wrapped with the request's
		// funcID and flowID.
		Log.v(TAG,"Nearby start");
		String str = null;
		Hashtable<?, ?> hashtable = (Hashtable<?, ?>) requestMsg;
        String func = (String) hashtable.get("funcID");
        int flowID = ((Integer) hashtable.get("flowID")).intValue();
		str= parseBusItem(result, count, businessnessItem);
        String str2 = DataParser.createData(flowID, DZDP_APP_ID, func,
                new String[] { str });
        Log.e("homejo", "send to car Nearby:" + func +"<->"+str2);
        replay(str2);
        Log.v(TAG,"Nearby end");
	}
	
	/**
	 * 返回分类
	 * @param requestMsg: 请求参数
	 * @param result: 结果
	 * @param count: 个数
	 * @param categoryItem: 分类列表
	 */
	public void replayCategor(Object requestMsg,int result,int count, List<CategoryItem> categoryItem) {
		Hashtable<?, ?> hashtable = (Hashtable<?, ?>) requestMsg;
        String func = (String) hashtable.get("funcID");
        int flowID = ((Integer) hashtable.get("flowID")).intValue();
        
    	Handle handleList = null;
    	// Builds three levels: each category is a "(siv)" tuple whose array holds sub-category
    	// "(siv)" tuples, and each of those holds an array of name strings.
    	if(categoryItem !=null ){
					SSPProtocol instance = SSPProtocol.getInstance();
					handleList = instance.sspDataNewArrayType();
	        
			CategoryItem item;
	        int size = categoryItem.size();
    		for (int i = 0; i < size; i++) {
    			item = categoryItem.get(i);
    			List<SubCategoryItem> subCategory = item.subCategory;
    			int categoryCount = item.subCategoryCount;
    			Handle handleCategory = instance.sspDataNewArrayType();
    			
    			// A category with an empty subCategory list is sent with count 0 and an empty
    			// array, whatever its subCategoryCount says.
    			if(subCategory.size() > 0){
    				for (int j = 0; j < subCategory.size(); j++) {
    					SubCategoryItem subCategoryItem = subCategory.get(j);
    					int subCategoryCount = subCategoryItem.subCategoryCount;
    					List<String> subCategoryList = subCategoryItem.subCategory;
    					Handle handleSubCategory = instance.sspDataNewArrayType();
    					// A sub-category with a null or empty name list is sent with count 0.
    					// Otherwise its stored subCategoryCount is sent unchanged and is not
    					// capped to the list size.
    					if(subCategoryList != null && subCategoryList.size() > 0){
        					for (int k = 0; k < subCategoryList.size(); k++) {
        						instance.dataAddArrayType(handleSubCategory, instance.sspDataNewBaseType("s", subCategoryList.get(k)));
							}
        					instance.dataAddArrayType(handleCategory, instance.sspDataNewBaseType("(siv)", subCategoryItem.categoryName,subCategoryCount,handleSubCategory));
    					}else{
    						instance.dataAddArrayType(handleCategory, instance.sspDataNewBaseType("(siv)", subCategoryItem.categoryName,0,handleSubCategory));
    					}
    				}
    				instance.dataAddArrayType(handleList, instance.sspDataNewBaseType("(siv)", item.categoryName,categoryCount,handleCategory));
    			}else{
    				instance.dataAddArrayType(handleList, instance.sspDataNewBaseType("(siv)", item.categoryName,0,handleCategory));
    			}
			}
        
    		// The result is fixed at 0 here, even for an empty non-null list; replyRegionList
    		// sends 1 in that case.
    		Handle handleAll = instance.sspDataNewBaseType("(iiv)", 0,size,handleList);
    		
    		try {
    			Class<?> clazz = SSPProtocol.class;
    			Method med = clazz.getDeclaredMethod("getStr", Handle.class);
    			med.setAccessible(true);
    			String str = (String) med.invoke(instance, handleAll);
    			instance.sspDataRelease(handleAll);
    			String datastr = DataParser.createData(flowID, DZDP_APP_ID, func,
    	                new String[] { str });
    			replay(datastr);
    		} catch (NoSuchMethodException localNoSuchMethodException) {
    		} catch (IllegalAccessException localIllegalAccessException) {
    		} catch (IllegalArgumentException localIllegalArgumentException) {
    		} catch (InvocationTargetException localInvocationTargetException) {
    		}
    	}else{
			// A null category list gets the prebuilt result-1 reply under the request's ids.
			String datastr ="{\"D\":1,\"T\":\"(iiv)\",\"V\":[{\"D\":0,\"T\":\"i\",\"V\":1},{\"D\":0,\"T\":\"i\",\"V\":0},{\"D\":1,\"T\":\"a\",\"V\":[]}]}";
	        String str = DataParser.createData(flowID, DZDP_APP_ID, func,
	                new String[] { datastr});
	        // 网络不可用时返回 -1
	        if (!isNetworkAvailable(getContext())) {
	        	str =DataParser.createData(flowID, DZDP_APP_ID, func,
	                    new String[] {"{\"D\":1,\"T\":\"(iiv)\",\"V\":[{\"D\":0,\"T\":\"i\",\"V\":-1},{\"D\":0,\"T\":\"i\",\"V\":0},{\"D\":1,\"T\":\"a\",\"V\":[]}]}"});		
			}
            replay(str);
		}
	}
	
    /**
     * 缩放图片
     * @param bitmap
     * @param newWidth
     * @param newHeight
     * @return Bitmap
     */
	public static Bitmap zoomImage(Bitmap bitmap, double newWidth, double newHeight) {
		// The scale factors are the target size over the current size, so 574x400 scaled to
		// 287x200 gives 0.5 on both axes. The axes are scaled independently, so the aspect ratio
		// can change. width and height are floats, so the divisions do not truncate.
		float width = bitmap.getWidth();
		float height = bitmap.getHeight();
		Matrix matrix = new Matrix();
		float scaleWidht = (float) newWidth / width;
		float scaleHeight = (float) newHeight / height;
		matrix.postScale(scaleWidht, scaleHeight);
		// The matrix is applied to the whole source bitmap, and filtering (true) smooths the
		// scaled result.
		Bitmap newBit = Bitmap.createBitmap(bitmap, 0, 0, (int) width, (int) height, matrix, true);
		return newBit;
	}

	/**
	 * 商家图片回执
	 * @param requestMsg: 请求参数值
	 * @param bid:商家
	 * @param returnCode：返回值
	 * @param busName: 商家名字
	 * @param bitmap: 图片
	 */
    public void replyImgToCar(Object requestMsg,int bid,int returnCode, String busName, Bitmap bitmap){  	
    	String base64 =null;

    	// With no bitmap, base64 stays null and the empty fallback reply below is sent.
    	if (bitmap != null) {
    	        Log.v("chuxl", "replyImgToCar...bitmap != null");
    			ByteArrayOutputStream stream = new ByteArrayOutputStream();
    			// The image is scaled to 287x200 before encoding. PNG is lossless, so Android
    			// ignores the quality value 70.
    			Bitmap mBitmap = zoomImage(bitmap, 287.0, 200.0);
    			mBitmap.compress(Bitmap.CompressFormat.PNG, 70, stream);
    	try {
    		stream.flush();
    		byte[] datas = stream.toByteArray();
    		stream.close();
    		// Flag 0 is Base64.DEFAULT, which inserts line breaks into long output.
    		base64 = Base64.encodeToString(datas, 0);
    	}
    	catch (IOException e) {
    		Log.v("chuxl","IOException:" + e.getMessage());
    		// A failed flush or close falls through to the same fallback as a missing bitmap.
    		base64 = null;
    	}
    	}
    	if(base64 != null){
    		// The "(iiss)" reply carries bid, returnCode, busName and the Base64 image, sent with
    		// flow id 0 on DZDP_BUSINESSPHOTO.
    		String str = getProtocolStr("(iiss)",new Object[] { Integer.valueOf(bid), Integer.valueOf(returnCode), busName, base64 });
        	 Log.v("chuxl", "replyImgToCar...start");
    	    	replay(DataParser.createData(0, DZDP_APP_ID,FUNC_ID_DZDP_BUSINESSPHOTO, new String[] { str }));
    	        Log.v("chuxl", "replyImgToCar...end");
    	}else{
    		
       		// The fallback reply has result 1, then 0 and two empty strings; the bid and busName
       		// passed in are not included.
       		String str ="{\"D\":1,\"T\":\"(iiss)\",\"V\":[{\"D\":0,\"T\":\"i\",\"V\":1}, {\"D\":0,\"T\":\"i\",\"V\":0}, {\"D\":0,\"T\":\"s\",\"V\":\"\"},{\"D\":0,\"T\":\"s\",\"V\":\"\"}]}";
       	 Log.v("chuxl", "replyImgToCar...spaceBaowen..start");
    		 str = DataParser.createData(0, DZDP_APP_ID,FUNC_ID_DZDP_BUSINESSPHOTO, new String[] { str });
    		// Offline, the first field becomes -1 instead of 1.
    		if (!isNetworkAvailable(getContext())) {
    			str ="{\"D\":1,\"T\":\"(iiss)\",\"V\":[{\"D\":0,\"T\":\"i\",\"V\":-1}, {\"D\":0,\"T\":\"i\",\"V\":0}, {\"D\":0,\"T\":\"s\",\"V\":\"\"},{\"D\":0,\"T\":\"s\",\"V\":\"\"}]}";
    			 str = DataParser.createData(0, DZDP_APP_ID,
		                FUNC_ID_DZDP_BUSINESSPHOTO, new String[] { str });	
			}
            replay(str);	
    		Log.v("chuxl", "replyImgToCar...spaceBaowen..end");
    	}

    
    }
    
    /**
     * 检测网络连接状态
     * @param context: 上下文
     * @return true: 任一网络连接成功，false: 网络无法连接
     */
	public boolean isNetworkAvailable(Context context) {
		
	NetworkInfo[] networkInfo;
		
	// Uses the application context's connectivity service; a missing service counts as no network.
	ConnectivityManager cm = (ConnectivityManager)context.getApplicationContext().
	getSystemService(Context.CONNECTIVITY_SERVICE);
	if (cm == null) { return false; }
	
	networkInfo = cm.getAllNetworkInfo();
		
	// Returns true at the first network whose state is CONNECTED. A null or empty array, or no
	// connected entry, returns false.
	if (networkInfo != null && networkInfo.length > 0) {
		for (int i = 0; i < networkInfo.length; i++) {
		   if (networkInfo[i].getState() == NetworkInfo.State.CONNECTED) {
			   return true;
			  }
		 }
	  } else {
		return false;
	  }
	return false;
   }
    
    /**
     * Plain data holder that the caller fills and parseBusItem reads field by field. It is an
     * inner, non-static class, so an instance needs an enclosing SSP_DZDP_API, which newBusItem
     * supplies.
     */
    public class BusnessnessItem {
    	public int id;
    	public int distance;                                       //距离
    	public int reviewCount;									   // 评论数
    	public String name;                                 	       // 商家名字
		public String branchName;                           	   // 分店
		public String address;                              	   // 地址
		public String phoneNum;                             	   // 电话
		public String photoUrl;                             	   // 图片URL
		public String city;                                        //城市名
		/**
		 * Sent as stored, independent of regions.size(); the same holds for categoryCount and
		 * dealCount.
		 */
		public int regionsCount;                            	   //地区数
		public List<String> regions;                      		   //regions地区名列表
		public int categoryCount;                            	   //分类数
		public List<String> categories;                   		   //分类列表
		public double latitude;                                	   // 纬度
		public double longitude;                               	   // 经度
		public double avgRating;                               	   // 平均分
		public int productGrade;
		public int decorationGrade;
		public int serviceGrade;
		public double productScore;
		public double decorationScore;
		public double serviceScore;
		public int avgPrice;                               // 平均价格
		public int hasCoupon;									 //是否有优惠券
		public int couponId;
		public String couponDesc;
		public int hasDeal;
		public int dealCount;
		/**
		 * Each entry is sent as a "(sss)" tuple; a null list is sent as an empty array.
		 */
		public List<DealsItem> deals;              			 //团购产品
		public int hasOnlineRes;
		public String onlineResUrl;
    }
    
    /**
     * Deal entry read by parseBusItem; all three strings go into one "(sss)" tuple.
     */
    public class DealsItem {
    	public String id;
    	public String description;
    	public String url;
    }
    
    /**
     * Top-level category for replayCategor; subCategory must not be null, because its size is read
     * without a null check.
     */
    public class CategoryItem {
    	public String categoryName; 
    	public int subCategoryCount;
    	public List<SubCategoryItem> subCategory;
    }
    
    /**
     * Second-level category; a null or empty subCategory list is sent with count 0.
     */
    public class SubCategoryItem {
    	public String categoryName; 
    	public int subCategoryCount;
    	public List<String> subCategory;
    }
    
    /**
     * Region for replyAllRegionList; subRegionCount is capped to subRegion.size() when sent.
     */
    public class RegionItem{
    	public String regionName;
    	public int subRegionCount;
    	public List<String> subRegion;
    }
    
    /**
     * Factory methods that give callers outside this class instances of the inner holder classes,
     * bound to this singleton.
     */
    public BusnessnessItem newBusItem(){
    	return new BusnessnessItem();
    }
    
    public DealsItem newDealItem(){
    	return new DealsItem();
    }
    
    public CategoryItem newCategoryItem() {
    	return new CategoryItem();
    }
    
    public SubCategoryItem newSubCategoryItem(){
    	return new SubCategoryItem();
    }
    
    public RegionItem newRegionItem(){
    	return new RegionItem();
    }
    
    /**
     *  holder for the thread safe single
     *  SSP_DZDP_API instance
     */
    private static class APIHandler{
        /**
         * Created when APIHandler is first initialized, which the JVM does once, on the first
         * getInstance call.
         */
        private static SSP_DZDP_API api = new SSP_DZDP_API(DZDP_APP_ID);
    }
}
