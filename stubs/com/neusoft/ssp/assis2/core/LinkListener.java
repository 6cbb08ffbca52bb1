package com.neusoft.ssp.assis2.core;

import java.util.HashMap;
import java.util.List;

/** Stand-in for the car-link SDK's Wi-Fi link listener (the SDK is not available). */
public interface LinkListener {

    void connectFailed();

    void connectSuccess();

    void disConnect();

    void refreshList(List<HashMap<String, Object>> list);
}
