/*
 * Holds one user's food service account name and balance, stored in the "FoodServiceAccount" table
 * through CampusModel. setFields sets every value in one call and stamps balanceDate with the
 * current time.
 */
package com.fenrolix.mobilePortal.data;

import java.util.Date;

public class FoodServiceAccount extends CampusModel {	
	public static String DATABASE_TABLE = "FoodServiceAccount";	
	private long user_id;
	private String account;
	private String accountName;
	private float accountBalance;
	/**
	 * Transient, so Java serialization skips it.
	 */
	private transient Date balanceDate;
	
	public static String KEY_USERID = "user_id";
	public static String KEY_ACCOUNT = "account";
	public static String KEY_ACCOUNT_NAME = "accountName";
	
	public static String KEY_ACCOUNT_BALANCE = "accountBalance";

		
	public FoodServiceAccount(){
		super(DATABASE_TABLE);
	}
	
	/**
	 * Stamps balanceDate with the moment of this call.
	 */
	public void setFields(long user_id, String account, String accountName, float accountBalance){
		this.user_id = user_id;
		this.balanceDate = new Date();
		this.account = account;
		this.accountName = accountName;
		this.accountBalance = accountBalance;
	}
	
	public Date getBalanceDate(){
		// Without setFields having run, each call returns a new Date for the current time.
		return balanceDate == null ? new Date() : balanceDate;
	}

	public String getAccount(){
		return account;
	}
	
	public String getAccountName(){
		return accountName;
	}
	
	public long getUser_id() {
		return user_id;
	}

	public float getAccountBalance() {
		return accountBalance;
	}
}
