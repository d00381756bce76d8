// Stand-in for the video SDK's model class com.qualerex.cloudroomvideosdk.model.MediaFrame (fields the app reads only).
package com.qualerex.cloudroomvideosdk.model;

public class MediaFrame {
	public byte[] buf;
	public int w;
	public int h;
}
