// Stand-in for the video SDK's model class com.qualerex.cloudroomvideosdk.model.AudioCfg (fields the app reads only).
package com.qualerex.cloudroomvideosdk.model;

public class AudioCfg {
	public boolean _privAgc = true;
	public boolean _privEC = true;
}
