/*
 * Callback that receives the string result of a finished background operation.
 */
package com.quavatia.cubelauncher.projectml;

public interface OnProcessed {
	public void OnProcessingFinished(String stResult);
}
