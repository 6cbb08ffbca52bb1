package com.neusoft.ssp.qdrive;

import android.app.Activity;
import android.content.Intent;

import com.neusoft.hclink.aoa.ScmanagerServer;

/**
 * Stand-in for the mirroring SDK's link activity (the SDK and its screen encoder are not
 * available): an Activity whose link hooks the subclass calls, and whose mirror and start hooks it
 * overrides. QDLinkonCreate sets up the link manager; the stand-in mirrors no screen.
 */
public class QD_H264MirrorActivity extends Activity {

    private ScmanagerServer server;

    protected void QDLinkonCreate() {
        QD_LinkManager.qdlm = new QD_LinkManager(this);
    }

    protected void QDLinkonResume() {
    }

    protected void QDLinkonNewIntent(Intent intent) {
    }

    protected void QDLinkonActivityResult(int requestCode, int resultCode, Intent data) {
    }

    protected void setScmanagerServerForZYHL(ScmanagerServer server) {
        this.server = server;
    }

    public void onStartMirror() {
    }

    public void onStopMirror() {
    }

    /** Called when the link is over; the subclass finishes. */
    protected void destoryLinkActivity() {
        QD_LinkManager.qdlm = null;
    }

    protected void startMainActivity(boolean cherylinkstart) {
    }

    protected void startMainActivity(int ret) {
    }
}
