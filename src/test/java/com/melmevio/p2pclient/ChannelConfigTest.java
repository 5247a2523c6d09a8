/*
 * Checks that ChannelConfig.getEncSize turns 0 into "none" and a single known flag bit into its
 * resolution text, and gives null for anything else.
 */
package com.melmevio.p2pclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

/** The encode-size flag mapping that the channel settings show. */
public class ChannelConfigTest {

	@Test
	public void singleBitFlagsMapToTheirSize() {
		ChannelConfig config = new ChannelConfig();
		assertEquals("none", config.getEncSize(0));
		assertEquals("352*288", config.getEncSize(2));
		assertEquals("1280*720", config.getEncSize(16));
		assertEquals("2560*1920", config.getEncSize(65536));
	}

	@Test
	public void combinedOrUnknownFlagsGiveNull() {
		ChannelConfig config = new ChannelConfig();
		// 16 | 32 is 48, which has two known bits set at once; 1 and 131072 are single bits that
		// have no size.
		assertNull(config.getEncSize(16 | 32));
		assertNull(config.getEncSize(1));
		assertNull(config.getEncSize(131072));
	}
}
