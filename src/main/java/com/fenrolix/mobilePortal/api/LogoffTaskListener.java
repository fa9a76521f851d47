/*
 * Callback LogoffTask makes on its activity after logoff finishes.
 */
package com.fenrolix.mobilePortal.api;

public interface LogoffTaskListener {
	public void onLogoffComplete();
}
