// Stand-in for the video SDK's model class com.qualerex.cloudroomvideosdk.model.VIDEO_SIZE_TYPE (fields the app reads only).
package com.qualerex.cloudroomvideosdk.model;

/** 顺序与界面的尺寸名称一致：400*300, 224*128 … 1920*1080 */
public enum VIDEO_SIZE_TYPE {
	VSIZE_SZ_300, VSIZE_SZ_128, VSIZE_SZ_160, VSIZE_SZ_192, VSIZE_SZ_256, VSIZE_SZ_288, VSIZE_SZ_320,
	VSIZE_SZ_360, VSIZE_SZ_400, VSIZE_SZ_480, VSIZE_SZ_576, VSIZE_SZ_720, VSIZE_SZ_1080
}
