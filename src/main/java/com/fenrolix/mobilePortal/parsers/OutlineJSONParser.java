package com.fenrolix.mobilePortal.parsers;

import com.fenrolix.mobilePortal.MobilePortalModel;
import com.fenrolix.mobilePortal.data.FoodServiceAccount;
import com.fenrolix.mobilePortal.data.KYAttendance;
import com.fenrolix.mobilePortal.data.KYAttendanceDay;
import com.fenrolix.mobilePortal.data.KYAttendanceInOut;
import com.fenrolix.mobilePortal.data.KYAttendancePeriod;
import com.fenrolix.mobilePortal.data.Student;
import com.fenrolix.mobilePortal.data.UserAccount;
import com.fenrolix.mobilePortal.db.KYAttendanceAdapter;
import com.fenrolix.mobilePortal.db.KYAttendanceDayAdapter;
import com.fenrolix.mobilePortal.db.KYAttendanceInOutAdapter;
import com.fenrolix.mobilePortal.db.KYAttendancePeriodAdapter;
import com.fenrolix.mobilePortal.db.QueryBuilder;
import com.fenrolix.mobilePortal.db.StudentDBAdapter;
import com.fenrolix.mobilePortal.util.MpLog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns portal JSON responses into database rows. Every row is stamped with the account row ID
 * given to the constructor.
 */
public class OutlineJSONParser {
    private UserAccount account;
    private MobilePortalModel mpm;

    public OutlineJSONParser(UserAccount account, MobilePortalModel mpm) {
        this.account = account;
        this.mpm = mpm;
    }

    /**
     * Reads the district info from the json and stores it on the user. If we
     * cannot extract data we return quietly.
     *
     * @param userInfo
     * @param user
     */
    public void loadUserWithDistrictInfo(String userInfo, UserAccount user) {
        // The response may arrive wrapped in quotes, so it is unwrapped before parsing.
        userInfo = JsonHelper.cleanJson(userInfo);
        JSONObject jsonRootObject;
        try {
            jsonRootObject = new JSONObject(userInfo);
            JSONArray campusRoot = jsonRootObject.getJSONArray("campusRoot");
            // Only the first campusRoot entry is read. An empty array leaves the user unchanged
            // and not saved.
            JSONObject distInfoObj = campusRoot.optJSONObject(0);

            if (distInfoObj != null) {
                // get and Enable the g3 push notifications
                user.setG3PushNotificationEnabled(distInfoObj.optBoolean("g3PushNotificationEnabled"));
                // get and Set the State Code
                user.setStateCode(distInfoObj.optString("state"));

                // save the updated user in the database
                MobilePortalModel.updateUserAccount(user, false);
            }
        } catch (JSONException e) {
            MpLog.e("parsing error while processing root level json. " + e.getMessage(), e);

        }
    }

    /**
     * @param attInfo
     * @param stu
     */
    public void processKYAttendance(String attInfo, Student stu) {
        // The four steps below share one root object. A JSONException in any step is only logged,
        // so steps that already ran keep their inserted rows and the later steps are skipped.
        attInfo = JsonHelper.cleanJson(attInfo);
        JSONObject jsonRootObject;
        try {
            jsonRootObject = new JSONObject(attInfo);

            processKYAtt(jsonRootObject, stu);
            processKYAttendanceDay(jsonRootObject, stu);
            processKYAttendanceInOut(jsonRootObject, stu);
            processKYAttendancePeriod(jsonRootObject, stu);
        } catch (JSONException e) {
            MpLog.e("parsing error while processing root level json. ", e);
        }
    }

    /**
     * <b>Create the students KYAttendancePeriod records</b><br>
     * <code>
     * PeriodAttendance <br>
     * Student <br>
     * <pre> personID</pre>
     * <pre> calendarID</pre>
     * <pre> AttDays</pre>
     * <pre></pre></code>
     *
     * @param jsonRootObject
     * @param stu
     * @throws JSONException
     */
    private void processKYAttendancePeriod(JSONObject jsonRootObject, Student stu) throws JSONException {
        KYAttendancePeriodAdapter kyAdapter = MobilePortalModel.getKyAttendancePeriodAdapter();

        // Every level of this path must exist, or the whole period step is abandoned with a
        // JSONException.
        JSONObject jsonStudent = jsonRootObject.getJSONObject("campusRoot")
                .getJSONObject("PortalAttendance").getJSONObject("Attendance")
                .getJSONObject("PeriodAttendance").getJSONObject("Student");

        int personID = jsonStudent.getInt("personID");
        int calendarID = jsonStudent.getInt("calendarID");
        // personID and calendarID are read once per student and copied onto each period row built
        // below.
        JSONArray attArray = jsonStudent.getJSONArray("AttDays");

        for (int i = 0; i < attArray.length(); i++) {
            JSONObject kyAttDayObj = attArray.getJSONObject(i);
            JsonHelper jsonHelper = new JsonHelper(kyAttDayObj);
            String date = jsonHelper.getString("date", null);
            String scheduleName = jsonHelper.getString("scheduleName", null);

            // now process the attendance code array.
            JSONArray periodArray = kyAttDayObj.getJSONArray("AttendanceCodes");
            for (int j = 0; j < periodArray.length(); j++) {
                JSONObject kyAttPeriodObj = periodArray.getJSONObject(j);
                jsonHelper = new JsonHelper(kyAttPeriodObj);

                // Period rows are inserted with a day foreign key of 0 and are never linked to the
                // day rows inserted in processKYAttendanceDay.
                long user_id = account.getRowID();
                String periodName = jsonHelper.getString("periodName", null);
                // A missing periodSeq is logged through handleError and stored as 0.
                int periodSeq = jsonHelper.getInt("periodSeq", 0);
                String description = jsonHelper.getString("description", null);
                String excuse = jsonHelper.getString("excuse", null);
                String code = jsonHelper.getString("code", null);

                int kyAttendanceDay_id = 0;

                KYAttendancePeriod kyAttPeriod = new KYAttendancePeriod();
                kyAttPeriod.setFields(user_id, personID, calendarID, kyAttendanceDay_id,
                        scheduleName, date, periodName, periodSeq, excuse, code, description);

                kyAdapter.insert(kyAttPeriod);
            }
        }
    }

    /**
     * Taking the data parsed from the jsonRootObject for each student and
     * generating a record for each individual "KYAttendanceInOut"
     *
     * @param jsonRootObject
     * @param stu
     * @throws JSONException
     */
    private void processKYAttendanceInOut(JSONObject jsonRootObject, Student stu) throws JSONException {

        KYAttendanceInOutAdapter kyAdapter = MobilePortalModel.getKyAttendanceInOutAdapter();

        // Check-in and check-out entries carry their own personID and calendarID; the stu argument
        // is not used here.
        JSONArray attArray = jsonRootObject.getJSONObject("campusRoot").getJSONArray("AttendanceCheckInOutList");

        for (int i = 0; i < attArray.length(); i++) {
            JSONObject kyAttCheckInOutObj = attArray.getJSONObject(i);

            JsonHelper jsonHelper = new JsonHelper(kyAttCheckInOutObj);

            long user_id = account.getRowID();
            int personID = jsonHelper.getInt("personID", 0);
            int calendarID = jsonHelper.getInt("calendarID", 0);
            String date = jsonHelper.getString("date", null);
            String code = jsonHelper.getString("code", null);
            String description = jsonHelper.getString("description", null);
            String action = jsonHelper.getString("action", null);
            String mTime = jsonHelper.getString("mTime", null);

            KYAttendanceInOut kyCheckInOut = new KYAttendanceInOut();
            kyCheckInOut.setFields(user_id, personID, calendarID, date, code, description, action, mTime);

            // Each entry is inserted as it is parsed, so a failure partway through leaves the
            // earlier rows in place.
            kyAdapter.insert(kyCheckInOut);

        }
    }

    /**
     * Generates a KYAttendanceDay record for each entry of the "AttDayList".
     *
     * @param jsonRootObject
     * @param stu
     * @throws JSONException
     */
    private void processKYAttendanceDay(JSONObject jsonRootObject, Student stu) throws JSONException {

        KYAttendanceDayAdapter kyAdapter = MobilePortalModel.getKyAttendanceDayAdapter();
        // Day rows take personID from each entry, defaulting to 0, not from stu.
        JSONArray attArray = jsonRootObject.getJSONObject("campusRoot")
                .getJSONObject("PortalAttendance").getJSONObject("Attendance")
                .getJSONArray("AttDayList");

        for (int i = 0; i < attArray.length(); i++) {
            JSONObject kyAttDayObj = attArray.getJSONObject(i);
            JsonHelper jsonHelper = new JsonHelper(kyAttDayObj);

            long user_id = account.getRowID();
            int personID = jsonHelper.getInt("personID", 0);
            int calendarID = jsonHelper.getInt("calendarID", 0);
            String date = jsonHelper.getString("date", null);
            String scheduleName = jsonHelper.getString("scheduleName", null);
            int presentMinutes = jsonHelper.getInt("presentMinutes", 0);
            int absentMinutes = jsonHelper.getInt("absentMinutes", 0);
            int tardies = jsonHelper.getInt("tardies", 0);

            //KYAttendanceDay
            KYAttendanceDay attDay = new KYAttendanceDay();
            attDay.setFields(user_id, personID, calendarID, date, scheduleName, presentMinutes,
                    absentMinutes, tardies);

            kyAdapter.insert(attDay);
        }
    }

    /**
     * The AttRoot will get us records and store them with the database as a
     * KYAttendance object, anything the parser doesn't find we will default to
     * zero or a null.
     *
     * @param jsonRootObject
     * @param stu            - the personID is needed to complete this parse.
     * @throws JSONException
     */
    public void processKYAtt(JSONObject jsonRootObject, Student stu) throws JSONException {

        KYAttendanceAdapter kyAdapter = MobilePortalModel.getKyAttendanceAdapter();
        
        JSONArray attArray = jsonRootObject.getJSONObject("campusRoot").getJSONArray("AttendanceKY");

        for (int i = 0; i < attArray.length(); i++) {
            JSONObject kyattObj = attArray.getJSONObject(i);
            JsonHelper jsonHelper = new JsonHelper(kyattObj);

            long user_id = account.getRowID();
            String startDate = jsonHelper.getString("startDate", null);
            String endDate = jsonHelper.getString("endDate", null);
            // presentDays and absentDays are read as text and parsed, so fractional days such as
            // 2.5 are kept. Unparsable text gives 0.
            float present = jsonHelper.getFloat("presentDays", 0);
            float absent = jsonHelper.getFloat("absentDays", 0);
            int unexcused = jsonHelper.getInt("unexcusedCount", 0);

            KYAttendance kyatt = new KYAttendance();
            // The person ID comes from the Student argument, not the JSON, so every row is
            // credited to that student.
            kyatt.setFields(user_id, stu.getPersonID(), startDate, endDate, present,
                    absent, unexcused);

            kyAdapter.insert(kyatt);
        }
    }

    /**
     * Example data
     * <p/>
     * "AccountBalance" : [ { "number" : "000-0001" ,
     * "currentBalance" : 0.00 , "Person" : { "personID" : 2 , "firstName" :
     * "..." , "lastName" : "..."} } , { "number" : "000-0002" ,
     * "currentBalance" : 0.00 , "Person" : { "personID" : 3 , "firstName" :
     * "..." , "lastName" : "..."}}]
     *
     * @param accountBalance
     * @param stu
     * @throws JSONException
     */
    public void processFoodService(String accountBalance, Student stu) throws JSONException {
        // Unlike the other entry points, parse errors here are passed to the caller instead of
        // being logged.
        accountBalance = JsonHelper.cleanJson(accountBalance);

        JSONObject jsonRootObject = new JSONObject(accountBalance);


        JSONArray acctBalance = jsonRootObject.getJSONObject("campusRoot").getJSONArray("AccountBalance");

        // Declared outside the loop, so after the loop it still holds the last person ID seen. The
        // match check below relies on the value set in the current iteration.
        int balanceAccountPersonID = 0;

        for (int i = 0; i < acctBalance.length(); i++) {
        	// get the next object
        	JSONObject fsObj = acctBalance.getJSONObject(i);
        	// set the json helper
            JsonHelper jsonHelper = new JsonHelper(fsObj);
            
            // defaults
            long user_id = account.getRowID();
            // A missing account number becomes "" rather than null.
            String accountNbr = jsonHelper.getString("number", "");
            float currentBalance = jsonHelper.getFloat("currentBalance", 0);
            String accountName = null;

            // try parsing the single "Person" node
            try {
                // getJSONObject throws when "Person" is missing, which moves control to the
                // "Persons" fallback. Because the catch takes any Exception, the null check that
                // follows never sees null.
                JSONObject personJson = fsObj.getJSONObject("Person");
                if (personJson != null) {
                	
                	// wrap it as a jsonhelper 
                    JsonHelper pJson = new JsonHelper(personJson);
                    
                    balanceAccountPersonID = pJson.getInt("personID", 0);
                    // A single-person account is named only when it belongs to this student;
                    // otherwise accountName stays null.
                    if (stu.getPersonID() == balanceAccountPersonID) {
                        // this json has only one person.
                        accountName = pJson.getString("firstName", "") + " " + pJson.getString("lastName", "");
                    }
                }
            } catch (Exception e) {
            	// no single "Person", fall back to the "Persons" array
            	JSONArray persons = fsObj.getJSONArray("Persons");
            	
            	// determine if there is more than one person
            	if(persons.length()>1){
            		// A list with two or more people is labelled a family account before the loop
            		// looks for the student.
            		accountName = "Family Account";
            	}
            	else {
            		accountName = null;
            	}
            	
            	// Stops at this student's entry. If the student is absent, the ID left over is the
            	// last person's, so the check after the loop fails for this account.
            	for(int p=0;p< persons.length(); p++){
            		JSONObject personJson = persons.getJSONObject(p);
            		
                    if (personJson != null) {
                    	
                    	JsonHelper pJson = new JsonHelper(personJson);
                    	balanceAccountPersonID = pJson.getInt("personID", 0);

                    	
                        if (balanceAccountPersonID == stu.getPersonID()){
                            accountName = "Family Account";
                            break;
                        }
                    }        

            	}

            }
            


        	// If this student is in the record, update the student's food service.
            if(balanceAccountPersonID == stu.getPersonID()){
                // build this object.
                FoodServiceAccount fsa = new FoodServiceAccount();
                fsa.setFields(user_id, accountNbr, accountName, currentBalance);
                // The food service account is added before updateStudent, which reads the new row
                // ID from it.
                mpm.addFoodServiceAccount(fsa, account);
                updateStudent(balanceAccountPersonID, fsa.getRowID());
                break;
            }
            
        }
    }

    /**
     * add the foreign key reference to the Student...
     *
     * @param personID
     * @param foodServiceAccount_RowId
     */
    private void updateStudent(long personID, long foodServiceAccount_RowId) {
        StudentDBAdapter stuAdapter = MobilePortalModel.getStudentDBAdapter();
        QueryBuilder query = new QueryBuilder();
        query.EQUALS("personID", personID);
        // Assumes a student with this personID is already stored; if the lookup returns null, the
        // next line throws.
        Student student = stuAdapter.getRowByQuery(query);

        student.setFoodServiceAccount_RowId(foodServiceAccount_RowId);
        stuAdapter.update(student);
    }

}
