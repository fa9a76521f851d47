/*
 * Base for stored records: keeps the table name given at construction and the row id _id, and the
 * table name is transient, so it is skipped by serialization.
 */
package com.fenrolix.mobilePortal.data;

public abstract class CampusModel {
	public static String ROW_ID = "_id";
	protected long _id;
	private transient String dataBaseTableName;
	
	
	public CampusModel(String dataBaseTableName){
		this.dataBaseTableName = dataBaseTableName;
	}
	
	public String getDataBaseTableName(){
		return dataBaseTableName;
		
	}
	public void setRowID(long row_id){
		_id = row_id;
	}
	public long getRowID(){
		return _id;
	}
	
}
