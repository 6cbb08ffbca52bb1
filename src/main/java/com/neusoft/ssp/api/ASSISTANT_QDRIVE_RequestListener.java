/*
 * Declares the callbacks an implementer receives for assistant-side requests. These cover log-file
 * upload readiness and responses, a mirror flag, platform and authorization details carrying an
 * access token, base URL and app id, and connection and navigation state changes. They also cover
 * link wait, success and error, head-unit and vehicle information, and app list, open, file and
 * icon transfers to the car. Every method returns void, and notifyLinkSuccess is overloaded with
 * and without a platform string. Most methods take an opaque sender object as their first
 * argument.
 */
package com.neusoft.ssp.api;

public interface ASSISTANT_QDRIVE_RequestListener {

	public void notifyUploadLogfilesReady(Object sender,String appId,String funcId,int flowId);
	public void notifyUploadLogfilesRsp(Object sender,String appId,int result,int fileSize,String funcId);
	public void notifyMIRROR_QDRIVE(Object sender,int mirror_qdrive);
	
	public void notifyPlayform(Object sender,String baiduAccessToken,String baseURL,String thirdAPP);
	public void notifyAuth(String baiduAccessToken,String baseURL,String funcId,String status,String appId);
	
	
	public void notifyConnectBack(Object sender);
	public void notifyConnectQuit(Object sender);
	public void notifyNaviOff(Object sender);
	public void notifyNaviOn(Object sender);
	public void notifyPhoneData();
	
	public void notifyWifiAddress(Object sender);
	public void notifySSPHome(Object sender);
	
	public void notifyConnectExit(Object sender);
	
	
	public void notifyLinkWait();
	public void notifyLinkSuccess();
	public void notifyLinkSuccess(String platform);
	public void notifyLinkError();
	
	public void notifyHUINFO(String baseUrl, String baiduAuth ,String voiceUrl, String mapUrl, String appId);
	public void notifyVEHICLEINFO(Object sender);
	public void notifyAppInfoList(Object sender);
	public void notifyAppCarInfoList(Object sender);
	public void notifyAppOpen(Object sender);
	public void notifyAppFileToCar(Object sender);
	public void notifyAppIconToCar(Object sender);
	public void notifyAppMlinkClose(Object sender);
	public void notifyBTDisconnect(Object sender);
	public void notifySPINFO_REQ(Object sender);
	public void notifyCarToPhonePiracy(Object sender);
	
	public void notifyVRSwitch(Object sender);
	
	public void notifyASSISTANT_STATE(Object sender);
	
	public void notifyNewAppInfoList(Object sender);
	
}
