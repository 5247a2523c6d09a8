package com.melmevio.p2pclient;

/**
 * Picture settings of one channel, each 0 to 99.
 */
public class ColorConfig {
	public int bright;
	public int cont;
	public int sat;
}
