package com.neusoft.ssp.protocol;

import java.util.concurrent.atomic.AtomicLong;

/**
 * Replacement for the SSP codec's value handle (the codec is not available): one typed value made
 * or parsed by {@link SSPProtocol}. A live handle has a non-zero address; a released one has 0.
 */
public class Handle {

    private static final AtomicLong NEXT = new AtomicLong(1);

    private long address;

    SSPProtocol.Value value;

    Handle(SSPProtocol.Value value) {
        this.value = value;
        this.address = NEXT.getAndIncrement();
    }

    public long getAddress() {
        return address;
    }

    void release() {
        address = 0;
        value = null;
    }
}
