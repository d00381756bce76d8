// Stand-in for the video SDK's model class com.qualerex.cloudroomvideosdk.model.VideoSessionInfo (fields the app reads only).
package com.qualerex.cloudroomvideosdk.model;

public class VideoSessionInfo {
	public String callID;
	public int meetingID;
	public String peerID;
}
