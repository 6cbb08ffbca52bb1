package com.cn.dormeza.ssp.weather.network;

import com.neusoft.weather.bean.IndexInfo;

/***车机生活指数回调***/
public interface CallBackCarIndexData {
	/**int flag 用于表示调用接口的状态
	 * IndexInfo:指数信息
	 * int arg2： 位置
	 * **/
	public void CarIndexData(int flag,IndexInfo indexInfo,int arg2);

}
