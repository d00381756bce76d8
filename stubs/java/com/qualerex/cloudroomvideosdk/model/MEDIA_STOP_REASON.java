// Stand-in for the video SDK's model class com.qualerex.cloudroomvideosdk.model.MEDIA_STOP_REASON (fields the app reads only).
package com.qualerex.cloudroomvideosdk.model;

public enum MEDIA_STOP_REASON {
	MEDIA_CLOSE
}
