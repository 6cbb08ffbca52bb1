package com.neusoft.ssp.assis2.core;

import com.neusoft.hclink.aoa.ScmanagerServer;

/** Stand-in for the car-link SDK's USB link listener (the SDK is not available). */
public interface UsbLinkListener {

    void connectSuccess(ScmanagerServer scmanagerServer);

    void connectFailed();

    void closeConnectPage();

    void exitOk();

    void disConnect();
}
