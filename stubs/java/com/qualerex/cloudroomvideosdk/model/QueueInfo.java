// Stand-in for the video SDK's model class com.qualerex.cloudroomvideosdk.model.QueueInfo (fields the app reads only).
package com.qualerex.cloudroomvideosdk.model;

public class QueueInfo {
	public int queID;
}
