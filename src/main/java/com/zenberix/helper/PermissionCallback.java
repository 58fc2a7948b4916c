/*
 * Reports one of three permission-check outcomes to the requesting code.
 */
package com.zenberix.helper;

public interface PermissionCallback {
    void onAllGranted();
	
	void onPartiallyGranted();
	
    void onDenied();
}
