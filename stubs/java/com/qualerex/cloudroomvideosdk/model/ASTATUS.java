// Stand-in for the video SDK's model class com.qualerex.cloudroomvideosdk.model.ASTATUS (fields the app reads only).
package com.qualerex.cloudroomvideosdk.model;

public enum ASTATUS {
	ANULL, ACLOSE, AOPEN, AOPENING
}
