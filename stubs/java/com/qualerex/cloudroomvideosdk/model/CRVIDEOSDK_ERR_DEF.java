// Stand-in for the video SDK's model class com.qualerex.cloudroomvideosdk.model.CRVIDEOSDK_ERR_DEF (fields the app reads only).
package com.qualerex.cloudroomvideosdk.model;

public enum CRVIDEOSDK_ERR_DEF {
	CRVIDEOSDK_NOERR(0),
	CRVIDEOSDK_UNKNOWERR(1),
	CRVIDEOSDK_LOGINSTATE_ERROR(9),
	CRVIDEOSDK_SERVER_EXCEPTION(12),
	CRVIDEOSDK_QUE_ID_INVALID(601),
	CRVIDEOSDK_MEETNOTEXIST(801),
	CRVIDEOSDK_PSWDERR(802);

	private final int mValue;

	CRVIDEOSDK_ERR_DEF(int value) {
		mValue = value;
	}

	public int value() {
		return mValue;
	}
}
