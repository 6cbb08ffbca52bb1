/*
 * Generic source whose take call produces one value of type T.
 */
package com.dalsabex.datacollect.take;

public interface Take<T> {
    T take();
}
