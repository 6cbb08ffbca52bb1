package com.neusoft.hclink.aoa;

/**
 * Stand-in for the car-link SDK's static settings (the SDK runs on the head unit's side and is not
 * available): the integrator server mode (1 = ooomserver, 2 = HID) and the Android version the
 * car's control channel is set up for.
 */
public class HCLink {

    public static int integratorServer = 1;

    public static int controlAndroidVersion = 28;
}
