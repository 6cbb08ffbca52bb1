/*
 * Mutable pair of a numeric code and JSON text whose equality and hash depend only on code, so
 * instances with different json match; equals also prints the other code to standard output.
 */
package com.neusoft.ssp.assistant.netty;

public class NettyCode {
	public int code;
	public String json;

	public NettyCode(int code) {
		this.code = code;
	}

	@Override
	public boolean equals(Object o) {
		if (o == this) return true;
		if (o instanceof NettyCode) {
			System.out.println("nettyCode:" + ((NettyCode) o).code);
			if (((NettyCode) o).code == code) {
				return true;
			}
		}
		return false;
	}

	@Override
	public int hashCode() {
		return code;
	}

	@Override
	public String toString() {
		return "NettyCode [code=" + code + ", json=" + json + "]";
	}

}
