/*
 * Holds one channel's camera and encoding settings as public fields, returned and accepted by
 * P2pClient's native channel config calls, plus lookup tables that turn stored codes into display
 * strings.
 */
package com.melmevio.p2pclient;

public class ChannelConfig {
	public int ipcam_channel;
	public int ipcam_type;
	public int ipcam_ipaddr;
	public int ipcam_port;
	public String ipcam_username;
	public String ipcam_password;
	public int ipcam_resolution;
	public int is_ipcam;
	
	public int video_channel;
	public int resolution;
	public int bitrate;
	public int framerate;
	public int device_type;
	public int enable;	
	public int motion_en;
	public int motion_senstivity;
	public int prerecord_time;
	public int delayrecord_time;
	public int video_enc_resolution;	
	public int RecordSourceType;
	public int event_resolution;
	public int event_bitrate ;
	public int event_framerate;
	
	/**
	 * Bitrate choices as strings, in ascending order.
	 */
	public static String[] CODE_RATE = new String[] {"256" , "384" , "512" , "640" , "768" , "1024" , "1536" , "2048" , "2560" , "3072" , "4096" , "5120" , "6144"};
	private String[] ipcamTypeNames = new String[]{"None","AutoAdapt","AMTK_V5","AMTK_V6","GK","ONVIF","IPUX","ONVIF_TST"};
	
	/**
	 * index must lie from 0 to 7, the bounds of ipcamTypeNames; any other value throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public final String getIpcamTypeName(int index)
	{
		return ipcamTypeNames[index];
	}
	
	public String[] ENC_SIZE_TYPE = new String[]{"none","352*288","704*288","704*576","1280*720","1920*1080",
			"1280*1024","640*480","320*240","176*128","1280*960","928x576","auto","2304*1296",
			"2048*1536","2592*1920","2560*1920"};

	/**
	 * Maps a single-bit resolution flag to its label: 0 gives entry 0, and 2 to the power k, for k
	 * from 1 to 16, gives entry k. For example 16 is 2^4, so it returns ENC_SIZE_TYPE[4],
	 * "1280*720". Any other value, including 1 and combined bits such as 6, returns null.
	 */
	public final String getEncSize(int index)
	{
		String result = null;
		
		switch(index)
		{
			case 0:
				result = ENC_SIZE_TYPE[0];
				break;
				
			case 2:
				result = ENC_SIZE_TYPE[1];
				break;
				
			case 4:
				result = ENC_SIZE_TYPE[2];
				break;
				
			case 8:
				result = ENC_SIZE_TYPE[3];
				break;
				
			case 16:
				result = ENC_SIZE_TYPE[4];
				break;
				
			case 32:
				result = ENC_SIZE_TYPE[5];
				break;
				
			case 64:
				result = ENC_SIZE_TYPE[6];
				break;
				
			case 128:
				result = ENC_SIZE_TYPE[7];
				break;
				
			case 256:
				result = ENC_SIZE_TYPE[8];
				break;				
		
			case 512:
				result = ENC_SIZE_TYPE[9];
				break;
				
			case 1024:
				result = ENC_SIZE_TYPE[10];
				break;				
				
			case 2048:
				result = ENC_SIZE_TYPE[11];
				break;				
				
			case 4096:
				result = ENC_SIZE_TYPE[12];
				break;				
						
			case 8192:
				result = ENC_SIZE_TYPE[13];
				break;	
				
			case 16384:
				result = ENC_SIZE_TYPE[14];
				break;					

			case 32768:
				result = ENC_SIZE_TYPE[15];
				break;	
				
			case 65536:
				result = ENC_SIZE_TYPE[16];
				break;	
		}
		
		return result;
	}
}
