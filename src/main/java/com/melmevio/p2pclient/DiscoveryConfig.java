package com.melmevio.p2pclient;

/**
 * One device found by LAN discovery.
 */
public class DiscoveryConfig {
	public String p2p_id;
	public String ip_address;
	public int port;
	public String mac;
}
