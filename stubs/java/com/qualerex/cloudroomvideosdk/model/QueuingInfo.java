// Stand-in for the video SDK's model class com.qualerex.cloudroomvideosdk.model.QueuingInfo (fields the app reads only).
package com.qualerex.cloudroomvideosdk.model;

public class QueuingInfo {
	public int queID;
	public int position;
	public int queuingTime;
}
