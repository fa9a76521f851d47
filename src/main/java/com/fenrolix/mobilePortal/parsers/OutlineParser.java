/*
 * SAX handler that turns the portal outline XML into students, enrollments and schools, saving
 * each through the shared model as soon as its start tag is read. A Header pushes its posEnable
 * value onto a stack that each later School peeks to decide food service. A Calendar starts an
 * Enrollment that the next ScheduleStructure completes and saves, attaching the most recently read
 * Student. The version read from PortalUser is set on the account, and the School gradebook check
 * reads the account's version.
 */
package com.fenrolix.mobilePortal.parsers;

import com.fenrolix.mobilePortal.MobilePortalModel;
import com.fenrolix.mobilePortal.data.Enrollment;
import com.fenrolix.mobilePortal.data.School;
import com.fenrolix.mobilePortal.data.Student;
import com.fenrolix.mobilePortal.data.UserAccount;

import java.util.Stack;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/*
 * SAX handler for the portal outline. The "posEnable" flag of the Header is
 * kept on a stack so the School elements that follow can read it.
 */
public class OutlineParser extends DefaultHandler {

	Boolean currentElement = false;
	String currentValue = null;
	Student stu = null;
	Enrollment enrollment = null;
	School sch = null;
	float portalVersion = 1.0f;
	/**
	 * Headers are pushed but never popped, so a School always sees the flag of the most recent
	 * Header.
	 */
	private Stack<String> elementStack = new Stack<String>();
	UserAccount account;

	/**
	 * Static, so every instance shares one model and each constructor replaces it.
	 */
	static MobilePortalModel mpm;

	public OutlineParser(UserAccount account, MobilePortalModel model) {
		this.account = account;
		mpm = model;
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {

		// Lets characters() capture the first text chunk after this start tag.
		this.currentElement = true;
		// remember the point-of-sale flag for the schools.
		if (localName.equalsIgnoreCase("Header")) {

			// A Header with no posEnable attribute pushes null, which a later School reads as false.
			elementStack.push(attributes.getValue("posEnable"));
		}

		// get the portal version.
		else if (localName.equals("PortalUser")) {
			account.setPortalVersion(attributes.getValue("version"));
		}
		// get students
		else if (localName.equals("Student")) {
			stu = new Student();
			// A missing or non-numeric personID makes parseInt throw NumberFormatException and
			// stops the parse.
			stu.setPersonID(Integer.parseInt(attributes.getValue("personID")));
			stu.setFirstName(attributes.getValue("firstName"));
			stu.setLastName(attributes.getValue("lastName"));
			stu.setUserAccountID(account.getRowID());
			// The model's returned Student replaces the local one, and that is the object later
			// enrollments attach to.
			stu = mpm.addStudent(account, stu);
		}
		// now the enrollment level
		else if (localName.equals("Calendar")) {
			enrollment = new Enrollment();
			enrollment.setCalendarID(Integer.parseInt(attributes
					.getValue("calendarID")));
			enrollment.setSchoolID(Integer.parseInt(attributes
					.getValue("schoolID")));
			enrollment.setCalendarName(attributes.getValue("calendarName"));
		} else if (localName.equals("ScheduleStructure")) {
			// Needs an earlier Calendar element, otherwise enrollment is still null here.
			enrollment.setStructureID(Integer.parseInt(attributes
					.getValue("structureID")));
			enrollment.setStudent(stu);
			enrollment.setUserID(account.getRowID());
			mpm.addEnrollment(account, enrollment);
		}

		// Capture the district name so we can add to the user object.
		else if (localName.equals("District")) {
			account.setDistrictName(attributes.getValue("name"));
		}
		// School and its display preferences
		else if (localName.equals("School")) {
			// point-of-sale flag from the Header.
			String posEnableFlag = elementStack.peek();

			// The peek above needs an earlier Header, or the stack throws EmptyStackException.
			sch = new School();

			sch.setSchoolID(Integer.parseInt(attributes.getValue("schoolID")));
			sch.setName(attributes.getValue("name"));
			sch.setUserID(account.getRowID());
			sch.setAttendance(Boolean.parseBoolean(attributes
					.getValue("attendance")));
			sch.setDisplayUnknownAttendance(Boolean.parseBoolean(attributes.getValue("unknownAttendance")));
			sch.setSchedule(Boolean.parseBoolean(attributes
					.getValue("schedule")));
			// Only posEnable "true" defers to the School's own foodService attribute; "false" or a
			// null flag both parse to false, so food service stays off whatever the School says.
			if ("true".equals(posEnableFlag)) {
				sch.setFoodService(Boolean.parseBoolean(attributes.getValue("foodService")));
			}
			else {
				sch.setFoodService(Boolean.parseBoolean(posEnableFlag));
			}

			// Becomes true only when the schedule is visible or the portal version is above 1.0,
			// and gradebook or gradesGradebook is "true". For example, version 1.0 with
			// schedule="false" leaves it false even with gradebook="true".
			boolean grades = false;
			/*****************************
			 * GradeBook prefs / if the School has "Grades" (3.x) or Gradebook 
			 * then 
			 ****************************/
			if (sch.canSeeSchedule() || account.getPortalVersionFloat() > 1.0f) {
				if (Boolean.parseBoolean(attributes.getValue("gradebook")) ||  Boolean.parseBoolean(attributes.getValue("gradesGradebook"))){
					grades = true;

				}
			}
			

			sch.setGradeBookPrefs(grades, Boolean.parseBoolean(attributes
					.getValue("calcScore")), Boolean.parseBoolean(attributes
					.getValue("summPercent")));
			
			sch.setAssignmentPrefs(Boolean.parseBoolean(attributes
					.getValue("aMultiplier")), Boolean.parseBoolean(attributes
					.getValue("aPtsPoss")), Boolean.parseBoolean(attributes
					.getValue("aScore")), Boolean.parseBoolean(attributes
					.getValue("aPercent")), Boolean.parseBoolean(attributes
					.getValue("aTurnedIn")));
			
			sch.setGroupPrefs(Boolean.parseBoolean(attributes
					.getValue("gPtsPoss")), Boolean.parseBoolean(attributes
					.getValue("gScore")), Boolean.parseBoolean(attributes
					.getValue("gPercent")));
			
			sch.setTaskPrefs(Boolean.parseBoolean(attributes
					.getValue("ttPtsPoss")), Boolean.parseBoolean(attributes
					.getValue("ttScore")), Boolean.parseBoolean(attributes
					.getValue("ttPercent")), Boolean.parseBoolean(attributes
					.getValue("ttGrade")));
			
			sch.setChildTaskPrefs(Boolean.parseBoolean(attributes
					.getValue("ctPtsPoss")), Boolean.parseBoolean(attributes
					.getValue("ctScore")), Boolean.parseBoolean(attributes
					.getValue("ctPercent")), Boolean.parseBoolean(attributes
					.getValue("ctGrade")));
			
			// The school is saved here, so every preference must be set before this call.
			mpm.addSchool(account, sch);
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {

		// Only clears the capture flag; neither named branch does any work.
		this.currentElement = false;
		if (localName.equalsIgnoreCase("campusRoot")) {
			// end of doc
		} else if (localName.equalsIgnoreCase("website")) {
			// end of roots

		}
	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		// Keeps just the first chunk after a start tag; if the parser splits the text,
		// currentValue holds only that first part.
		if (currentElement) {
			currentValue = new String(ch, start, length);
			currentElement = false;
		}
	}
}
