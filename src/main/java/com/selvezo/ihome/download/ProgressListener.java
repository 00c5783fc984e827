/*
 * Callback that receives a current size and a total size as progress advances.
 */
package com.selvezo.ihome.download;

public interface ProgressListener{
	public void onProgress(int curSize, long allSize);

	
}
