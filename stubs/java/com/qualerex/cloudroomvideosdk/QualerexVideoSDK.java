// Stand-in for the video SDK entry com.qualerex.cloudroomvideosdk.QualerexVideoSDK: keeps the server address that login needs.
package com.qualerex.cloudroomvideosdk;

public class QualerexVideoSDK {
	private static QualerexVideoSDK mInstance;
	private String mServerAddr;

	public static synchronized QualerexVideoSDK getInstance() {
		if (mInstance == null) {
			mInstance = new QualerexVideoSDK();
		}
		return mInstance;
	}

	public void setServerAddr(String serverAddr) {
		mServerAddr = serverAddr;
	}

	String getServerAddr() {
		return mServerAddr;
	}
}
