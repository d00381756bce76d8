// Stand-in for the video SDK's model class com.qualerex.cloudroomvideosdk.model.UsrVideoInfo (fields the app reads only).
package com.qualerex.cloudroomvideosdk.model;

public class UsrVideoInfo {
	public String userId;
	public short videoID;
	public String videoName;
}
