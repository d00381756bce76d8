// Stand-in for the video SDK's model class com.qualerex.cloudroomvideosdk.model.HttpTransferState (fields the app reads only).
package com.qualerex.cloudroomvideosdk.model;

public enum HttpTransferState {
	HTTP_TRANSFER_NULL
}
