package com.fenrolix.mobilePortal;

/*
 * When using CampusAsyncRender, this subclass will contain data operations, where
 * the activity will only be accessed for context.
 */
public interface CampusDataTask extends Runnable {
}
