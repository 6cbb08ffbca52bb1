package com.neusoft.ssp.chery.assistant.ssp7z;

public class SSP_7z {
	
	static {
		// Loads the native 7z library on first use of the class.
		System.loadLibrary("7z");
	}
	
	private static SSP_7z s_oObj = null;
	private SSP_7z(){}
	
	/**
	 * Synchronized so concurrent callers get one shared instance.
	 */
	public synchronized static SSP_7z getInstance(){
		
		if(s_oObj == null){
			s_oObj = new SSP_7z();
		}
			
		return s_oObj;
	}
	
	
	public native int _7z_ExtractFile (String archive, String destination);
	
}
