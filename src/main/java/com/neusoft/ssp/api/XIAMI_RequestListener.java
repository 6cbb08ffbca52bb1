package com.neusoft.ssp.api;

/**
 * Receiver of the car's music requests. The tree holds no implementer (its player is missing), so
 * no request method is known.
 */
public interface XIAMI_RequestListener {
}
