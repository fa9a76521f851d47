/*
 * Fetches a student's or account's data from the district server and hands each response to a
 * parser that stores it in the model. Each per-student loader walks the whole enrollment list from
 * the model's enrollment adapter. It keeps only rows whose student ID equals the student's row ID
 * and checks the school's right for that feature. It then builds a query URL from the account's
 * district base URL, the student's person ID and the enrollment's structure and calendar IDs. XML
 * responses go through the reader from getXMLReader, whose content handler is swapped before each
 * parse; JSON responses go to OutlineJSONParser. lookupCode sets the base URL and app name that
 * the other URLs are built on.
 */
package com.fenrolix.mobilePortal.api;

import com.fenrolix.mobilePortal.MPApplication;
import com.fenrolix.mobilePortal.MobilePortalModel;
import com.fenrolix.mobilePortal.async.DistrictConnection;
import com.fenrolix.mobilePortal.data.Enrollment;
import com.fenrolix.mobilePortal.data.Student;
import com.fenrolix.mobilePortal.data.UserAccount;
import com.fenrolix.mobilePortal.parsers.AssignmentGradeParser;
import com.fenrolix.mobilePortal.parsers.AttendanceDetailParser;
import com.fenrolix.mobilePortal.parsers.AttendanceSummaryParser;
import com.fenrolix.mobilePortal.parsers.DayParser;
import com.fenrolix.mobilePortal.parsers.JsonHelper;
import com.fenrolix.mobilePortal.parsers.OutlineJSONParser;
import com.fenrolix.mobilePortal.parsers.OutlineParser;
import com.fenrolix.mobilePortal.parsers.ScheduleParser;
import com.fenrolix.mobilePortal.util.MpLog;

import java.io.StringReader;
import java.net.URI;
import java.net.URLEncoder;
import java.util.Calendar;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.json.JSONObject;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class PrismData {
    	
	// The district lookup servers; the system properties point them at another host, such as a
	// stand-in on this machine.
	public static final String G3_APP_SERVER = System.getProperty("mobilePortal.g3AppServer", "https://mobile.schoolportal.example");
	public static final String G3_TEST_APP_SERVER = System.getProperty("mobilePortal.g3TestAppServer", "https://mobiletest.schoolportal.example");

	
	/**
	 * One factory serves the whole class; the static block below configures it once at class load,
	 * before any parser is made from it.
	 */
	private static SAXParserFactory saxFactory = SAXParserFactory
			.newInstance();
	static {
		// The handlers match localName, which a JVM parser fills only when namespace-aware.
		saxFactory.setNamespaceAware(true);
	}
	/**
	 * Created lazily by getXMLReader and then kept for every later call.
	 */
	private static SAXParser parser = null;

	/**
	 * Returns the parser's XMLReader with external entity loading turned off, or null if no parser
	 * can be made. Turning the entity features off is best effort: a reader that rejects them is
	 * still returned after a debug log.
	 */
	private static XMLReader getXMLReader() {

		XMLReader reader = null;
		
		try {
			if (parser == null) {
			    parser = saxFactory.newSAXParser();
			}
			
			reader = parser.getXMLReader();

			// server responses must not pull in external entities
			try {
				reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
				reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			} catch (Exception fe) {
				MpLog.d("External entity features not supported by SAX reader");
			}
			
		} catch (Exception e) {
			MpLog.e("Error get a new SAX Parser",e);
		}
		
		return reader;
	}
	


    /**
     * Runs the gradebook parser once for each of the student's enrollments whose school grants
     * gradebook rights, passing that enrollment's section IDs; the parser does its own fetching
     * through the connection. An error in any enrollment stops the loop and is only logged, so
     * enrollments handled before it stay loaded.
     */
    public static void loadAssignmentsAndGrades(DistrictConnection dcon, UserAccount user, Student stu) {

        try {
            List<Enrollment> enrollments = MobilePortalModel
                    .getEnrDBAdapter().getList();
            for (int e = 0; e < enrollments.size(); e++) {
                Enrollment enr = enrollments.get(e);
                // The list holds enrollments for every student; this compares the enrollment's
                // student ID with the student's row ID, not with the person ID used in request
                // URLs.
                if (enr.getStudentID() == stu.getRowID()) {
                    if (MobilePortalModel.schoolHasRightsGradebook(enr.getSchoolID(), enr.getUserID())) {
                        String sectionIDs = enr.getSectionIDString();
                        AssignmentGradeParser gradeParser = new AssignmentGradeParser(MPApplication.getModel(),dcon,stu, enr);
                        gradeParser.parse(user.getDistrictBaseURL(), sectionIDs);
                    } else {
                        MpLog.d("     no school schedule right for student : " + enr.getStudentName());
                    }
                }
            }

        } catch (Throwable t) {
            MpLog.e("Exception fetching outline data", t);
        }

    }

    /**
     * Loads the current month's calendar days for each of the student's enrollments with schedule
     * rights, making one request and one parse per enrollment.
     */
    public static void loadDays(DistrictConnection dcon, UserAccount user, Student stu) {
        try {
            // One reader serves every enrollment; setting the content handler before each parse
            // routes that response to its own DayParser.
            XMLReader xr = getXMLReader();
            try {
                List<Enrollment> enrollments = MobilePortalModel.getEnrDBAdapter().getList();
                for (Enrollment enr : enrollments) {
                    if (enr.getStudentID() == stu.getRowID()) {
                        if (MobilePortalModel.schoolHasRightsSchedule(enr.getSchoolID(), enr.getUserID())) {
                            DayParser dayParser = new DayParser(enr.getStructureID() , enr.getUserID(),MPApplication.getModel());
                            xr.setContentHandler(dayParser);

                            String TIMER_ID = "HTTP:CALL:LoadDays";
                            MpLog.timerBegin(TIMER_ID);

                            // Calendar.MONTH counts from 0, so one is added: in March it gives 2,
                            // sent as month=3. Month and year are read from two separate Calendar
                            // instances.
                            String url = user.getDistrictBaseURL()
                                    + "prism?dictionary=Day.eventType&x=portal.PortalScheduleStructure&mode=calendar&month="
                                    + (Calendar.getInstance().get(Calendar.MONTH) + 1)
                                    + "&year="
                                    + Calendar.getInstance().get(
                                    Calendar.YEAR) + "&personID="
                                    + stu.getPersonID() + "&structureID="
                                    + enr.getStructureID()
                                    + "&calendarID="
                                    + enr.getCalendarID();

                            String response = dcon.fetch(url);
                            MpLog.timerEnd(TIMER_ID);
                            InputSource source = new InputSource(
                                    new StringReader(response));
                            xr.parse(source);

                        } else {
                            MpLog.d("     no school schedule right for student : "
                                    + enr.getStudentName());
                        }
                    }
                }

            } catch (Throwable t) {
                MpLog.e("Exception fetching Days data", t);
            }
        } catch (Exception e) {
            MpLog.e("XML Parsing Exception", e);
        }
    }
    /**
     * Unlike the other loaders this has no try block, so an exception from the adapter or a
     * ScheduleParser reaches the caller and stops the remaining enrollments. Enrollments without
     * schedule rights are skipped with no log.
     */
    public static void loadSchedules(DistrictConnection dcon, UserAccount user, Student stu) {
        List<Enrollment> enrollments = MobilePortalModel
                .getEnrDBAdapter().getList();
        for (Enrollment enr : enrollments) {
            if (enr.getStudentID() == stu.getRowID()) {
                if (MobilePortalModel.schoolHasRightsSchedule(enr.getSchoolID(), enr.getUserID())) {
                    ScheduleParser scheduleParser = new ScheduleParser(MPApplication.getModel(),dcon,stu, enr);
                    scheduleParser.parse(user.getDistrictBaseURL(), enr.getStructureID(), enr.getCalendarID());
                }
            }
        }

    }

	/**
	 * Fetches the attendance summary for each of the student's enrollments with attendance rights
	 * and parses it with an AttendanceSummaryParser built for that enrollment.
	 */
	public static void loadAttendance(DistrictConnection dcon,
			UserAccount user, Student stu) {

		try {
			XMLReader xr = getXMLReader();
			try {
				List<Enrollment> enrollments = MobilePortalModel
						.getEnrDBAdapter().getList();
				for (int e = 0; e < enrollments.size(); e++) {
				    Enrollment enr = enrollments.get(e);
				    if (enr.getStudentID() == stu.getRowID()) {
                        MpLog.d("     matching student : " + enr.getStudentName());
                        if (MobilePortalModel.schoolHasRightsAttendance(
                                enr.getSchoolID(), enr.getUserID())) {
                            MpLog.d("     has Attendance rights : " + enr.getStudentName());
                            AttendanceSummaryParser attSummaryParser = new AttendanceSummaryParser(enr);

                            xr.setContentHandler(attSummaryParser);

                            String TIMER_ID = "HTTP:CALL:LoadAttendance";
                            MpLog.timerBegin(TIMER_ID);

                            String url = user.getDistrictBaseURL()
                                    + "prism?mode=attendance&mobile=true&x=portal.PortalAttendance&personID="
                                    + stu.getPersonID() + "&structureID="
                                    + enr.getStructureID()
                                    + "&calendarID="
                                    + enr.getCalendarID();


                            // The timer ends right after the fetch, so it measures the HTTP call
                            // and not the parse that follows.
                            String response = dcon.fetch(url);
                            MpLog.timerEnd(TIMER_ID);

                            InputSource source = new InputSource(new StringReader(response));
                            xr.parse(source);


                        } else {
                            MpLog.d("     no school attendance rights for student : " + enr.getStudentName());
                        }
                    }
				}

			} catch (Throwable t) {
				MpLog.e("Exception fetching Attendance data", t);
			}
		} catch (Exception e) {
			MpLog.e("XML Parsing Exception", e);
		}

	}
	
	
	
	/**
	 * Same loop as loadAttendance, but the request carries the enrollment's course ID string and
	 * the response goes to an AttendanceDetailParser.
	 */
	public static void loadAttendanceDetail(DistrictConnection dcon,
			UserAccount user, Student stu) {

		try {
			XMLReader xr = getXMLReader();
			try {
				
					List<Enrollment> enrollments = MobilePortalModel.getEnrDBAdapter().getList();
					for (int e = 0; e < enrollments.size(); e++) {

						Enrollment enr = enrollments.get(e);

						if (enr.getStudentID() == stu.getRowID()) {
	
						

						if (MobilePortalModel.schoolHasRightsAttendance(
								enr.getSchoolID(), enr.getUserID())) {

							AttendanceDetailParser attDetailParser = new AttendanceDetailParser(enr);

							xr.setContentHandler(attDetailParser);

							String courseIDs = enr.getCourseIDString();

							// An enrollment whose course ID string is empty makes no request,
							// though its handler has already been set on the reader.
							if (!"".equals(courseIDs)) {

								String TIMER_ID = "HTTP:CALL:LoadAttendanceDetails";
								MpLog.timerBegin(TIMER_ID);

								String url = user.getDistrictBaseURL()
									+ "prism?mode=attendance&mobile=true&x=portal.PortalAttendance-getAttendanceDatesForCourses"
									+ courseIDs
									+ "&personID="
									+ stu.getPersonID()
									+ "&structureID="
									+ enr.getStructureID()
									+ "&calendarID="
									+ enr.getCalendarID();


								String response = dcon.fetch(url);
						
								MpLog.timerEnd(TIMER_ID);

								InputSource source = new InputSource(
									new StringReader(response));

								xr.parse(source);
							}

						} else {
							MpLog.d("     no school attendance detail rights for student : "
									+ enr.getStudentName());
						}
					
						}
					}

				
			} catch (Throwable t) {
				MpLog.e("Exception fetching Attendance Detail data", t);
			}
		} catch (Exception e) {
			MpLog.e("XML Parsing Exception", e);
		}

	}

	
	/**
	 * Reports whether the district login page, built as base URL plus app name plus ".jsp", can be
	 * fetched. The result is true only when the fetch returns a non-null body; any exception gives
	 * false.
	 */
	public static Boolean canConnectToDE(DistrictConnection dcon, UserAccount user){
		Boolean b;
		try{
			String loginPage = user.getDistrictBaseURL() + user.getAppName() + ".jsp";
			URI uri = new URI(String.format(loginPage));
			String response = dcon.fetch(uri.toString());
			b = response != null;
		} catch(Exception e) {
			MpLog.d("Unable to connect to login page");
			b = false;
		}
		
		return b;
	}
	
	/*
	 * Queries districtLookup service with campus code
	 * passed in by UserAccount parameter
	 * Sets necessary information in UserAccount
	 */
	
	public static String lookupCode(DistrictConnection dcon, UserAccount user) {
        String result;
        try {

            // The access code is trimmed and URL-encoded as UTF-8 before it goes into the query.
            URI uri = new URI(String.format(G3_APP_SERVER + "/mobile/checkDistrict?districtCode=%s", URLEncoder.encode(user.getAccessCode().trim(), "UTF8")));
            // codes starting with "00" are looked up on the test server
            if (user.getAccessCode().trim().startsWith("00")) {
                uri = new URI(String.format(G3_TEST_APP_SERVER + "/mobile/checkDistrict?districtCode=%s", URLEncoder.encode(user.getAccessCode().trim(), "UTF8")));
            }
            MpLog.d("CampusPortal URL:" + uri.toString());
            String responseBody = dcon.fetch(uri.toString());
            String cleanJson = JsonHelper.cleanJson(responseBody);
            JSONObject jsonResponse = new JSONObject(cleanJson);

            // Both keys are required: getString throws if either is missing, which lands in the
            // catch and returns "failure" before the account is changed.
            String districtBaseURL = jsonResponse.getString("districtBaseURL");
            String appName = jsonResponse.getString("districtAppName");
            user.setAppName(appName);
            user.setDistrictBaseURL(districtBaseURL);
            // The account is added to the model only after both values are set on it.
            MobilePortalModel.addUserAccount(user);
            result = "success";
        } catch (Exception e) {
            MpLog.e("Error while looking up district code https://mobile.schoolportal.example", e);
            result = "failure";
        }
        return result;
    }

	/**
	 * Fetches the portal outline for the account's app name and parses it with an OutlineParser
	 * that fills the account and model. A fetch or parse error is logged by the inner catch, so
	 * the parse timer is still ended afterwards.
	 */
	public static void loadOutline(DistrictConnection dcon, UserAccount user) {
		try {
		
			XMLReader xr = getXMLReader();
	
			String OUTLINE_PARSE_TIMER_KEY = "Parsing:Outline";
			MpLog.timerBegin(OUTLINE_PARSE_TIMER_KEY);
			OutlineParser outlineParser = new OutlineParser(user,MPApplication.getModel());
			xr.setContentHandler(outlineParser);
			try {
							
				String response = dcon.fetch(user.getDistrictBaseURL() + "prism?x=portal.PortalOutline&appName=" + user.getAppName() );
								
				InputSource source = new InputSource(new StringReader(response));
				xr.parse(source);
	
			} catch (Throwable t) {
				MpLog.e("Exception fetching outline data", t);
			}
			MpLog.timerEnd(OUTLINE_PARSE_TIMER_KEY);
		} catch (Exception e) {
			MpLog.e("XML Parsing Exception" ,e);

		}
	}
	
	/**
	 * Reads releaseVersion from the portal config JSON and stores its text as the account's
	 * semantic version; on any error the version is set to an empty string.
	 */
	public static void loadPortalConfig(DistrictConnection dcon, UserAccount user) {
		try {
                        
		    String loginPage = user.getDistrictBaseURL() + "resources/" + user.getAppName() + "/portal/config";
			URI uri = new URI(String.format(loginPage));
			String response = dcon.fetch(uri.toString());
			String cleanJson = JsonHelper.cleanJson(response);		    
			// get with toString accepts a number as well as a string, so a numeric version is
			// stored as its text form.
			String releaseVersion = new JSONObject(cleanJson).get("releaseVersion").toString();
			MpLog.d(releaseVersion);
			user.setSemanticVersion(releaseVersion);
		} catch (Exception e) {
		    MpLog.d("Unable to get config");
		    user.setSemanticVersion("");
		}
	}
	
    /**
     * Fetches the district info JSON from the base URL and lets OutlineJSONParser load it into the
     * account; any error is logged.
     */
    public static void loadDistrictInfo(DistrictConnection dcon,
            UserAccount user) {

        StringBuilder districtInfoURL = new StringBuilder(user.getDistrictBaseURL());
        districtInfoURL.append("lens/include/json.xsl?");

        try {
            String response = dcon.fetch(districtInfoURL.toString());

            OutlineJSONParser jp = new OutlineJSONParser(user,
                    MPApplication.mpm);
            jp.loadUserWithDistrictInfo(response, user);

        } catch (Throwable t) {
            MpLog.e("Exception fetching district info", t);
        }
    }

    /**
     * Uses only the enrollment returned by the student's getEnrollment, not the enrollment list,
     * and makes no rights check before fetching.
     */
    public static void loadAttendanceKY(DistrictConnection dcon,
            UserAccount user, Student stu) {

    	Enrollment enr = stu.getEnrollment();
		
        String paramPersonID = "&personID=" + Integer.toString(stu.getPersonID());
        // If getEnrollment returned null this line throws outside the try, so the exception
        // reaches the caller.
        String paramCalendarID = "&calendarID=" + Integer.toString(enr.getCalendarID());
        String paramStructureID = "&structureID=" + Integer.toString(enr.getStructureID());
                

        StringBuilder kyURL = new StringBuilder(user.getDistrictBaseURL());
        // Every parameter already starts with '&', so the query begins "?&personID=". Two x=
        // parameters are sent.
        kyURL.append("lens/include/json.xsl?").append(paramPersonID).append(paramCalendarID).append(paramStructureID).append("&mode=attendance").append("&x=portal.PortalAttendance").append("&x=portal.PortalAttendance-listCheckInOut");

        try {
        	
        	// This timer ID includes the full URL, so each distinct request is timed under its own
        	// key, unlike the fixed IDs of the other loaders.
        	String TIMER_ID = "HTTP:CALL:LoadKyAttendance:" + kyURL.toString();
        	MpLog.timerBegin(TIMER_ID);
        	
            String response = dcon.fetch(kyURL.toString());
            
            
            
            MpLog.timerEnd(TIMER_ID);

            OutlineJSONParser jp = new OutlineJSONParser(user,
            		MPApplication.mpm);
            jp.processKYAttendance(response, stu);

        } catch (Throwable t) {
            MpLog.e("Exception fetching KY Attendance data", t);
        }
    }
    
    /**
     * Fetches the food service balance list for the student's person ID and passes it to
     * OutlineJSONParser.processFoodService; no enrollment or rights are used.
     */
    public static void loadFoodService(DistrictConnection dcon,
            UserAccount user, Student stu) {

		
        String paramPersonID = "&personID=" + Integer.toString(stu.getPersonID());
        
                

        StringBuilder foodServiceURL = new StringBuilder(user.getDistrictBaseURL());
        // As in loadAttendanceKY, the person parameter starts with '&', so the query begins
        // "?&personID=".
        foodServiceURL.append("lens/include/json.xsl?").append(paramPersonID).append("&mode=posAccount").append("&x=portal.PortalAccountJournal-accountBalanceList");

        try {
        	
        	String TIMER_ID = "HTTP:CALL:LoadFoodService";
        	MpLog.timerBegin(TIMER_ID);
        	
            String response = dcon.fetch(foodServiceURL.toString());
            
            
            
            MpLog.timerEnd(TIMER_ID);

            OutlineJSONParser jp = new OutlineJSONParser(user,
            		MPApplication.mpm);
            jp.processFoodService(response, stu);

        } catch (Throwable t) {
            MpLog.e("Exception fetching Food Service data", t);
        }
    }

	
	
}
