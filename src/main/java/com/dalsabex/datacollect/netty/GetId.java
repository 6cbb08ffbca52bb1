/*
 * Supplies the id that sendMsg keys listeners and timers on.
 */
package com.dalsabex.datacollect.netty;

public interface GetId {
    public abstract String getId();
}
