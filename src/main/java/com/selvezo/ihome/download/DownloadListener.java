/*
 * Callback contract for a download's errors, progress, completion and saved file path.
 */
package com.selvezo.ihome.download;

public interface DownloadListener {
	
	public void onError(Exception e);
	
	public void onProgressUpdate(int curObjcet,long allOjcet);
	
	public void onFinish();
	
	public void onSuccessful(String filePath);
}
