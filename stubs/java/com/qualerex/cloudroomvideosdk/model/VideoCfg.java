// Stand-in for the video SDK's model class com.qualerex.cloudroomvideosdk.model.VideoCfg (fields the app reads only).
package com.qualerex.cloudroomvideosdk.model;

public class VideoCfg {
	public VIDEO_SIZE_TYPE sizeType = VIDEO_SIZE_TYPE.VSIZE_SZ_360;
	public int fps = 15;
	public int maxbps = -1;
	public int minQuality = 22;
	public int maxQuality = 36;
	public int whRate = 0;
}
