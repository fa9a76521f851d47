/*
 * Holds one event of a school day; the table name goes to CampusModel, and setFields fills the
 * ids, code, name and owning user id.
 */
package com.fenrolix.mobilePortal.data;

public class DayEvent extends CampusModel {

	public static final String KEY_USER_ID="user_id";
	public static final String KEY_DAYEVENTID="dayEventID";
	public static final String KEY_DAYID="dayID";
	public static final String KEY_CODE="code";
	public static final String KEY_NAME="name";
	public static final String DATABASE_TABLE="DayEvent";
	
	private int dayEventID;
	private int dayID;
	private String code;
	private String name;
	private long user_id;
	
	public DayEvent(){
		super(DATABASE_TABLE);
	}
	
	/**
	 * Each call overwrites all five values, and currentUserID is stored as user_id, which
	 * getUserID returns.
	 */
	public void setFields(int dayEventID, int dayID, String code, String name, long currentUserID){
		this.dayEventID=dayEventID;
		this.dayID=dayID;
		this.code=code;
		this.name=name;
		this.user_id=currentUserID;
	}
	
	public int getDayID(){
		return dayID;
	}
	
	public int getDayEventID(){
		return dayEventID;
	}
	
	public String getCode(){
		return code;
	}
	
	public String getName(){
		return name;
	}

	/**
	 * Behaves the same as the inherited version, writing the inherited _id.
	 */
	@Override
	public void setRowID(long row_id){
		_id = row_id;
		
	}

	public long getUserID(){
		return user_id;
	}
	
}
