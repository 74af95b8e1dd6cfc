/*
 * Resolves a host name to an address on its own thread. Start it, let run finish, and then read
 * getAddress.
 */
package io.xlink.wifi.sdk.util;

import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * 用于域名解析
 *
 * 
 */
public class HostResolver extends Thread {
	private String host;
	
	private InetAddress address;
	
	public HostResolver(String host) {
		this.host = host;
	}
	
	@Override
	public void run() {
		// A failed lookup is caught and ignored, so the address stays null.
		try {
			InetAddress addr = InetAddress.getByName(this.host);
			this.setAddress(addr);
		} catch (UnknownHostException e) {
		}
	}
	
	private synchronized void setAddress(InetAddress address) {
		this.address = address;
	}
	
	public synchronized InetAddress getAddress() {
		if (this.address != null) {
			return this.address;
		}
		return null;
	}

}
