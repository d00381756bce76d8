// Stand-in for the video SDK's model class com.qualerex.cloudroomvideosdk.model.UserInfo (fields the app reads only).
package com.qualerex.cloudroomvideosdk.model;

public class UserInfo {
	public String usrID;
	public String usrExtDat;
}
