package com.melmevio.p2pclient;

/**
 * A P2P DNS entry, returned by Network_ClientGetDnsInfo.
 */
public class P2P_dns_info {
}
