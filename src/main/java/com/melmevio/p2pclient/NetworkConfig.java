package com.melmevio.p2pclient;

/**
 * Network settings of a device. Addresses are IPv4 packed with the first octet in the low byte;
 * an ip of 0 means the read failed.
 */
public class NetworkConfig {
	public int ip;
	public int gateway;
	public int submask;
	public int dns1;
	public int dns2;
	public String mac;
	public int http_port;
	public int cmd_port;
	public int data_port;
	public int mobile_port;
	/** Index into the IPMode array: 0 static, 1 DHCP. */
	public int dhcp_enable;
	/** Index into the P2Pmode array: 0 off, 1 on. */
	public int p2p_enable;
	public int upnp_enable;
}
