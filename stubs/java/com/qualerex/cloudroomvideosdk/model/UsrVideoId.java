// Stand-in for the video SDK's model class com.qualerex.cloudroomvideosdk.model.UsrVideoId (fields the app reads only).
package com.qualerex.cloudroomvideosdk.model;

public class UsrVideoId {
	public String userId;
	public short videoID;

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof UsrVideoId)) {
			return false;
		}
		UsrVideoId other = (UsrVideoId) o;
		return videoID == other.videoID && (userId == null ? other.userId == null : userId.equals(other.userId));
	}

	@Override
	public int hashCode() {
		return (userId == null ? 0 : userId.hashCode()) * 31 + videoID;
	}
}
