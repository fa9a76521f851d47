package com.fenrolix.mobilePortal;

/*
 * When using CampusAsyncRender, this subclass will put the screen into the proper UI
 * layout.
 */
public interface CampusUiTask extends Runnable {
}
