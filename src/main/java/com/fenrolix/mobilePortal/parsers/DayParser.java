/*
 * SAX handler that turns Day and DayEvent elements into model objects for one schedule structure
 * and user. startElement builds a Day for each Day element that has a dayID and adds it to the
 * model at once. It keeps that day in d and its ID in dayID, so each later DayEvent is attached to
 * the most recent such day.
 */
package com.fenrolix.mobilePortal.parsers;

import com.fenrolix.mobilePortal.MobilePortalModel;
import com.fenrolix.mobilePortal.data.Day;
import com.fenrolix.mobilePortal.data.DayEvent;
import com.fenrolix.mobilePortal.data.Enrollment;
import com.fenrolix.mobilePortal.data.School;

import java.util.HashMap;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * DayParser takes in the fields from a day Element and adds the day, with its day events,
 * to the model as a day object.
 *
 */
public class DayParser extends DefaultHandler {

    /**
     * The model this parser adds its days to.
     */
    MobilePortalModel mpm;
    Boolean currentElement = false;
    String currentValue = null;
    Day d;
    DayEvent dEvent;
    School sch = null;
    Enrollment enrollment = null;
    int structureID;
    int dayID;
    /**
     * Maps a day event type code to the name stored on the DayEvent; the constructor creates it
     * empty.
     */
    HashMap<String, String> dayEventMap;
    int personID;
    long user_id;

    /**
     * Constructor
     */
    public DayParser(int structureID, long user_id, MobilePortalModel mpm) {

        this.structureID = structureID;
        dayEventMap = new HashMap<String, String>();
        this.user_id = user_id;
        this.mpm = mpm;
    }

    public void startElement(String uri, String localName, String qName,
                             Attributes attributes) throws SAXException {
        currentElement = true;

        /* Begin the Day node */
        if (localName.equals("Day")) {
            // A Day element without a dayID is skipped, and d and dayID keep the previous day's
            // values.
            if(attributes.getValue("dayID")!=null) {
                dayID = MpParsingHelper.getInt(attributes, "dayID");
                int periodScheduleID = MpParsingHelper.getInt(attributes, "periodScheduleID");
                String date = attributes.getValue("date");
                boolean attendanceDay = Boolean.parseBoolean(attributes.getValue("attendance"));
                d = new Day();
                d.setFields(dayID, periodScheduleID, structureID, date, attendanceDay,
                        user_id);
                // The day is added to the model before its events are read; the events are then
                // added to this same Day object.
                mpm.addDay(d , structureID);
            }
        }/* End the Day node */

        /* Begin the DayEvent node */
        else if (localName.equals("DayEvent")) {
            // Needs an earlier Day with a dayID, since the event is attached to d and takes dayID
            // from it. The type code is looked up in dayEventMap for the name, which is null when
            // the code is absent.
            int dayEventID = MpParsingHelper.getInt(attributes, "dayEventID");
            String code = attributes.getValue("type");
            String name = dayEventMap.get(code);
            dEvent = new DayEvent();
            dEvent.setFields(dayEventID, dayID, code, name, user_id);
            d.addDayEvent(dEvent);
        }/* End the DayEvent node */
    }

    /**
     * Only clears the flag that characters checks.
     */
    public void endElement(String uri, String localName, String qname)
            throws SAXException {
        currentElement = false;
        if (localName.equalsIgnoreCase("campusRoot")) {

        } else if (localName.equalsIgnoreCase("website")) {

        }

    }

    public void characters(char[] ch, int start, int length)
            throws SAXException {
        // Clearing the flag keeps only the first text chunk after a start tag; later chunks are
        // dropped until the next element starts.
        if (currentElement) {
            currentValue = new String(ch, start, length);
            currentElement = false;

        }
    }

}/* End DayParser */
