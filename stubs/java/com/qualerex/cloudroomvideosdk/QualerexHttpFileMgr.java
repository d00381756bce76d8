// Stand-in for the video SDK's HTTP file manager com.qualerex.cloudroomvideosdk.QualerexHttpFileMgr:
// only its callback interface, which HttpFileMgrCallback implements; the app transfers no file.
package com.qualerex.cloudroomvideosdk;

import com.qualerex.cloudroomvideosdk.model.HttpTransferState;

public class QualerexHttpFileMgr {
	public interface QualerexHttpFileMgrCallback {
		void fileStateChanged(String fileName, HttpTransferState state);

		void fileProgress(String fileName, int finisedSize, int totalSize);

		void fileFinished(String fileName, int rslt);
	}
}
