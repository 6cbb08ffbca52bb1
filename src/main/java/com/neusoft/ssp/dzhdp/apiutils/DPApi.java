/*
 * Base type of the API utility classes. It holds only a lazily created shared instance of itself.
 */
package com.neusoft.ssp.dzhdp.apiutils;

public class DPApi {
	
	private static DPApi instance;
	
	public static DPApi getInstance(){
		if(instance == null){
			
			synchronized (DPApi.class) {
				instance = new DPApi();
			}
			
		}
		return instance;
	}

}
