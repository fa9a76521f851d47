/*
 * Declares the write contract every model adapter follows: convert a model to ContentValues, then
 * insert or update it with those values.
 */
package com.fenrolix.mobilePortal.db;

import android.content.ContentValues;

import com.fenrolix.mobilePortal.data.CampusModel;

public interface CampusAdapterInterface<T extends CampusModel> {


	public abstract void insert(T t);

	public abstract void update(T t);

	public abstract ContentValues convertToContentValues(T t);
	
	public long executeInsert(T t, ContentValues cv);
	
	public void executeUpdate(T t, ContentValues cv);
	

}
