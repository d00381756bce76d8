// Stand-in for the video SDK's model class com.qualerex.cloudroomvideosdk.model.VideoCfg (fields the app reads only).
package com.qualerex.cloudroomvideosdk.model;

public class VideoCfg {
	public VIDEO_SIZE_TYPE sizeType;
	public int fps;
	public int maxbps;
	public int minQuality;
	public int maxQuality;
	public int whRate;
}
