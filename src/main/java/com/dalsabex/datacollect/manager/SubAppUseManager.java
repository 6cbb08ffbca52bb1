/*
 * Fills the location fields of a SubAppUse record from the latest AMap callback. The constructor
 * installs this object as the GaodeLocationManager's single OnLocationChanged listener, replacing
 * any earlier one. Each take() copies city, province and district from the last received location
 * into the same SubAppUse instance.
 */
package com.dalsabex.datacollect.manager;

import com.amap.api.location.AMapLocation;
import com.dalsabex.datacollect.netty.bean.SubAppUse;
import com.dalsabex.datacollect.take.Take;

public class SubAppUseManager implements Take<SubAppUse>, GaodeLocationManager.OnLocationChanged {

    private SubAppUse subAppUse;
    private GaodeLocationManager gaodeLocationManager;
    private AMapLocation aMapLocation;

    public SubAppUseManager(SubAppUse subAppUse, GaodeLocationManager gaodeLocationManager) {
        this.subAppUse = subAppUse;
        this.gaodeLocationManager = gaodeLocationManager;

        if (gaodeLocationManager != null) {
            gaodeLocationManager.setOnLocationChanged(this);
        }
    }

    @Override
    public SubAppUse take() {
        // Before the first callback the record is returned unchanged; a failed fix also replaces
        // the stored location.
        if (aMapLocation != null) {
            subAppUse.city = aMapLocation.getCity();
            subAppUse.province = aMapLocation.getProvince();
            subAppUse.district = aMapLocation.getDistrict();
        }

        return subAppUse;
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        this.aMapLocation = aMapLocation;
    }
}
