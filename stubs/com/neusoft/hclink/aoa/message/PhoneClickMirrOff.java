package com.neusoft.hclink.aoa.message;

/**
 * Stand-in for the car-link SDK's "phone ended the mirror" notice (the SDK is not available); it
 * carries nothing the phone reads.
 */
public class PhoneClickMirrOff {
}
