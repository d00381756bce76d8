// Stand-in for the video SDK's model class com.qualerex.cloudroomvideosdk.model.RawFrame (fields the app reads only).
package com.qualerex.cloudroomvideosdk.model;

public class RawFrame {
	public byte[] dat;
	public int frameWidth;
	public int frameHeight;
}
