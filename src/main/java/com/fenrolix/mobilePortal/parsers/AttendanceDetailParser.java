package com.fenrolix.mobilePortal.parsers;

import com.fenrolix.mobilePortal.data.AttendanceDetail;
import com.fenrolix.mobilePortal.data.Enrollment;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler for the attendance dates of one enrollment's courses. Every element that carries a
 * date becomes one AttendanceDetail row, for its own courseID or else the one of the course
 * element it sits in.
 */
public class AttendanceDetailParser extends DefaultHandler {

	private Enrollment enr;
	/**
	 * Persists across elements. A courseID applies to every later dated element until another
	 * element brings its own. 0 means none seen yet, so dates before any course are dropped.
	 */
	private int courseID = 0;

	public AttendanceDetailParser(Enrollment enr) {
		this.enr = enr;
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {

		if (attributes.getValue("courseID") != null) {
			courseID = MpParsingHelper.getInt(attributes, "courseID");
		}

		// The date is MM/dd/yyyy; rows without a course are skipped.
		String date = attributes.getValue("date");
		// Both checks are needed: a date with no course so far, or a course element without a
		// date, adds no row.
		if (date != null && courseID != 0) {
			AttendanceDetail attDetail = new AttendanceDetail();
			attDetail.setFields(enr.getUserID(), enr.getRowID(), courseID, date,
					AttendanceSummaryParser.valueOf(attributes, "status"),
					AttendanceSummaryParser.valueOf(attributes, "excuse"));
			attDetail.addAttendanceDetail(attDetail);
		}
	}
}
