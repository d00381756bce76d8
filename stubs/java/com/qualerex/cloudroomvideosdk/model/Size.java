// Stand-in for the video SDK's model class com.qualerex.cloudroomvideosdk.model.Size (fields the app reads only).
package com.qualerex.cloudroomvideosdk.model;

public class Size {
}
