// Stand-in for the Easemob chat SDK's EMCallBack (no Maven package serves it): how a chat call answers.
package com.easemob;

public interface EMCallBack {
	void onSuccess();

	void onError(int code, String message);

	void onProgress(int progress, String status);
}
