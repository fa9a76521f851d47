/*
 * Models one attendance record for a user, enrollment and course on a given date, and stores it
 * through a static AttendanceDetailAdapter shared by all instances. setFields fills the record,
 * parsing the date string with DateUtil, and also replaces the shared adapter. addAttendanceDetail
 * therefore works only after some instance has had setFields called or setAttDetailAdapter has
 * supplied an adapter.
 */
package com.fenrolix.mobilePortal.data;

import com.fenrolix.mobilePortal.MobilePortalModel;
import com.fenrolix.mobilePortal.db.AttendanceDetailAdapter;
import com.fenrolix.mobilePortal.db.QueryBuilder;
import com.fenrolix.mobilePortal.util.DateUtil;

import java.util.Date;

public class AttendanceDetail extends CampusModel {
    public static String DATABASE_TABLE = "AttendanceDetail";

    public static final String KEY_ENROLLMENT_ID = "enrollment_id";
    public static final String KEY_USERID = "user_id";
    public static final String KEY_COURSEID = "courseID";
    public static final String KEY_DATE = "date";
    public static final String KEY_STATUS = "status";
    public static final String KEY_EXCUSE = "excuse";
    
    // Adapter shared by all instances
    private static AttendanceDetailAdapter attDetailAdapter;
    
    private long enrollment_id;
    private long user_id;
    private int courseID;
    private Date date;
    private String status;
    private String excuse;
    
    public AttendanceDetail() {
    	super(DATABASE_TABLE);
    }

    public void setFields(long user_id, long enrollment_id, int courseID, String newDate, String status, String excuse) {
        this.enrollment_id = enrollment_id;
        this.user_id = user_id;
        this.courseID = courseID;
        this.date = DateUtil.parseDate(newDate);
        this.status = status;
        this.excuse = excuse;
        
        // Create the Adapter
        attDetailAdapter = new AttendanceDetailAdapter(MobilePortalModel.getApp().getApplicationContext());
    }

    public long getEnrollment_id() {
        return this.enrollment_id;
    }

    public int getCourseID() {
        return this.courseID;
    }

    public Date getDate() {
        return this.date;
    }

    /**
     * The date must be set before this call, since getTime is invoked on it directly.
     */
    public long getDateLong() {
    	return this.date.getTime();	
    }

    public String getStatus() {
        return this.status;
    }
    
    public String getExcuse() {
    	return this.excuse;
    }
    
    /**
     * The key is the formatted date alone, so two records on the same date give the same key even
     * when their user or course differ.
     */
    public String getKey() {
        return DateUtil.formatDate(this.date);
    }
    
    public String getFormattedDate() {
        return DateUtil.formatDate(this.date);
    }

    public long getUser_id() {
		return this.user_id;
	}
    
    /**
     * Inserts the given record only if no stored row already matches its user, enrollment, course
     * and date. Both the check and the insert use the argument's fields, not this instance's, so
     * any instance can serve as the entry point.
     */
    public void addAttendanceDetail(AttendanceDetail attDetail) {
    	if (!attDetailExists(attDetail)){
    		attDetailAdapter.insert(attDetail);
    	}
    }
    
    private boolean attDetailExists(AttendanceDetail attDetail) {
    	QueryBuilder query = new QueryBuilder();
    	query.EQUALS(KEY_USERID, attDetail.getUser_id())
    	.AND().EQUALS(KEY_ENROLLMENT_ID, attDetail.getEnrollment_id())
		.AND().EQUALS(KEY_COURSEID, attDetail.getCourseID())
    	.AND().EQUALS(KEY_DATE, attDetail.getDate());

    	// A non-null result from getRowByQuery means a matching row exists, so the caller skips
    	// the insert.
    	AttendanceDetail attDetailQ = attDetailAdapter.getRowByQuery(query);
    	
    	if (attDetailQ != null) {
    		return true;
    	}
    	else {
    		return false;
    	}
    }

	public void setEnrollment_id(long enrollment_id) {
		this.enrollment_id = enrollment_id;
	}

	public void setUser_id(long user_id) {
		this.user_id = user_id;
	}

	public void setCourseID(int courseID) {
		this.courseID = courseID;
	}

	public void setDate(Date date) {
		this.date = date;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void setExcuse(String excuse) {
		this.excuse = excuse;
	}

	public static void setAttDetailAdapter(AttendanceDetailAdapter attDetailAdapter) {
		AttendanceDetail.attDetailAdapter = attDetailAdapter;
	}

	/**
	 * Changes the static table name for later constructions only; instances already built have
	 * passed the old value to CampusModel.
	 */
	public static void setDATABASE_TABLE(String databaseTable) {
		DATABASE_TABLE = databaseTable;
	}
	
	
}
