// Stand-in for the video SDK's model class com.qualerex.cloudroomvideosdk.model.MeetInfo (fields the app reads only).
package com.qualerex.cloudroomvideosdk.model;

public class MeetInfo {
	public int ID;
	public String pswd;
}
