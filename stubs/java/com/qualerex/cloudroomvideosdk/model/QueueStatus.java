// Stand-in for the video SDK's model class com.qualerex.cloudroomvideosdk.model.QueueStatus (the app reads no field).
package com.qualerex.cloudroomvideosdk.model;

public class QueueStatus {
}
