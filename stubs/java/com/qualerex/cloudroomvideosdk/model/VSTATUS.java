// Stand-in for the video SDK's model class com.qualerex.cloudroomvideosdk.model.VSTATUS (fields the app reads only).
package com.qualerex.cloudroomvideosdk.model;

public enum VSTATUS {
	VNULL, VCLOSE, VOPEN, VOPENING
}
