/*
 * Shows the app's version name inside a localized new-version message. onCreate reads versionName
 * from the PackageManager and falls back to a fixed string if the package lookup fails. It then
 * builds the text by putting the version in front of a string resource, with an extra English
 * lead-in when AppUtil.isEn is true. getInstance lets other code reach the live instance.
 */
package com.neusoft.ssp.chery.assistant;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import com.neusoft.ssp.chery.assistant.util.AppUtil;

@SuppressWarnings("deprecation")
public class NewVersionActivity extends BaseActivity {
    /**
     * The static field keeps the last created instance. It is cleared when that instance is
     * destroyed.
     */
    private static Activity INSTANCE;
    private TextView TextView1_newversionqq;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentLayout(R.layout.activity_newversion);
        TextView1_newversionqq = (TextView) findViewById(R.id.TextView1_newversionqq);

        isShowTitle(true);
        INSTANCE = this;
        String versionStr = "";
        try {
            versionStr = this.getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // The fixed fallback lets the message still show a version when the lookup fails.
            versionStr = "18.03.14.01";
        }
        if (AppUtil.isEn(INSTANCE)) {
            setTitleTxt(getString(R.string.txt_new_version_desc_en));// 设置标题
            TextView1_newversionqq.setText(
                    "The new version number is v"
                            + versionStr
                            + getString(R.string.txt_new_version_desc_content_en));


        } else {
            setTitleTxt(getString(R.string.txt_new_version_desc));// 设置标题
            TextView1_newversionqq.setText(
                    "v"
                            + versionStr
                            + getString(R.string.txt_new_version_desc_content));
        }
        setTitleTxtColor(getResources().getColor(R.color.light_green));
    }

    @Override
    protected void onDestroy() {
        // The identity check stops an older instance, destroyed after a newer one was created,
        // from clearing the newer reference.
        if (INSTANCE == this) {
            INSTANCE = null;
        }
        super.onDestroy();
    }

    public static Activity getInstance() {
        return INSTANCE;
    }

}
