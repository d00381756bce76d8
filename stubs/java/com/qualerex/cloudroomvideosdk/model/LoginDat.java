// Stand-in for the video SDK's model class com.qualerex.cloudroomvideosdk.model.LoginDat (fields the app reads only).
package com.qualerex.cloudroomvideosdk.model;

public class LoginDat {
	public String nickName;
	public String privAcnt;
	public String authAcnt;
	public String authPswd;
}
