package com.fenrolix.mobilePortal.parsers;

import com.fenrolix.mobilePortal.data.AttendanceSummary;
import com.fenrolix.mobilePortal.data.Enrollment;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler for the attendance summary of one enrollment. Every element that carries a courseID
 * together with its counts becomes one AttendanceSummary row of that enrollment.
 */
public class AttendanceSummaryParser extends DefaultHandler {

	private Enrollment enr;

	public AttendanceSummaryParser(Enrollment enr) {
		this.enr = enr;
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {

		// A courseID with none of the three counts is not a summary row and is skipped. Any count
		// that is missing still goes to getInt.
		if (attributes.getValue("courseID") != null
				&& (attributes.getValue("absences") != null
						|| attributes.getValue("tardies") != null
						|| attributes.getValue("releases") != null)) {
			AttendanceSummary attSummary = new AttendanceSummary();
			// courseName and courseNumber are NOT NULL columns, so a missing one is stored as "".
			attSummary.setFields(enr.getUserID(), enr.getRowID(),
					MpParsingHelper.getInt(attributes, "courseID"),
					valueOf(attributes, "courseName", "name"),
					valueOf(attributes, "courseNumber", "number"),
					valueOf(attributes, "teacherDisplay"),
					MpParsingHelper.getInt(attributes, "absences"),
					MpParsingHelper.getInt(attributes, "tardies"),
					MpParsingHelper.getInt(attributes, "releases"));
			enr.addAttendanceSummary(attSummary);
		}
	}

	/**
	 * The value of the first of the names that is present, else "". courseName falls back to the
	 * prism attribute name, and courseNumber to number.
	 */
	static String valueOf(Attributes attributes, String... names) {
		// The order of names sets priority. The first one present wins, even when its value is
		// empty.
		for (String name : names) {
			if (attributes.getValue(name) != null) {
				return attributes.getValue(name);
			}
		}
		return "";
	}
}
