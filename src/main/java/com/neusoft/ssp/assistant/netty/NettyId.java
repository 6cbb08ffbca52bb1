/*
 * Serializable record of id, code and json whose Gson names match the field names. Equality and
 * hash use only id, so an instance with a null id equals only itself.
 */
package com.neusoft.ssp.assistant.netty;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class NettyId implements Serializable {
    private static final long serialVersionUID = 1L;
    @SerializedName("id")
    public String id;
    @SerializedName("code")
    public int code;
    @SerializedName("json")
    public Object json;

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (o instanceof NettyId) {
            String compareId = ((NettyId) o).id;
            String id = this.id;
            if (id != null && id.equals(compareId)) return true;
        }
        return false;
    }

    @Override
    public int hashCode() {
        return id != null ? id.hashCode() : 0;
    }
}
