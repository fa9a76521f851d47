package com.fenrolix.mobilePortal.parsers;

import com.fenrolix.mobilePortal.MobilePortalModel;
import com.fenrolix.mobilePortal.async.DistrictConnection;
import com.fenrolix.mobilePortal.data.CourseSectionPeriod;
import com.fenrolix.mobilePortal.data.Enrollment;
import com.fenrolix.mobilePortal.data.Period;
import com.fenrolix.mobilePortal.data.PeriodSchedule;
import com.fenrolix.mobilePortal.data.ScheduleStructure;
import com.fenrolix.mobilePortal.data.School;
import com.fenrolix.mobilePortal.data.Student;
import com.fenrolix.mobilePortal.data.Term;
import com.fenrolix.mobilePortal.data.UserAccount;
import com.fenrolix.mobilePortal.util.MpLog;

import java.io.StringReader;
import java.net.URL;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.xml.sax.InputSource;

/**
 * Begins with the base URL of the district server. Creates a URL that will fetch a list of
 * sections for a student. Creates a parser for the student schedule, then organizes the results,
 * associating the list of Sections for the Student in the database.
 */
public class ScheduleParser
{
    /** The first Campus API release that supports connecting Sections to Periods through name instead of sequence number */
    private static final double COMPLEX_SCHEDULE_CAMPUS_API_VERSION = 1.5;

    /**
     * Supplies the personID for the request URL and the student name for the parse timer key.
     */
    Student stu = null;
    School sch = null;
    Enrollment enrollment = null;
    DistrictConnection deconn;
    UserAccount account;

    /** used to add schedule structure records to the database */
    MobilePortalModel mpm;

    /**
     * The account is captured here, so its portal version decides how sections are matched to
     * periods for the whole parse.
     */
    public ScheduleParser(MobilePortalModel mpm, DistrictConnection deconn, Student stu, Enrollment enrollment)
    {
        this.stu = stu;
        this.deconn = deconn;
        this.enrollment = enrollment;
        this.account = MobilePortalModel.getCurrentUser();
        this.mpm = mpm;
    }

    /**
     * Fetches one student's schedule for the given structure and calendar, stores the calendar
     * structure in the model, then adds one CourseSectionPeriod per matched period to the
     * enrollment. Any exception is logged and swallowed, so callers get no failure signal, and
     * records added before the failure remain.
     */
    public void parse(String districtBaseURL, int structureID, int calendarID)
    {
        try
        {
            // districtBaseURL must end with the path separator, because "prism" is appended
            // directly after it.
            URL url = new URL(districtBaseURL + "prism?x=portal.PortalSchedule&mode=schedule&personID=" + stu.getPersonID() + "&structureID=" + structureID + "&calendarID=" + calendarID);

            // LOG THE TIME IT TAKES TO STREAM BASED ON DURATION
            String TIMER_ID = "HTTP:CALL:LoadSchedules";
            MpLog.timerBegin(TIMER_ID);

            String response = deconn.fetch(url.toString());

            // LOG THE TIME IT TAKES TO STREAM BASED ON DURATION
            MpLog.timerEnd(TIMER_ID);

            // Log time to parse the schedule
            String SCHEDULE_PARSE_TIMER_KEY = "Parsing:Schedule:" + stu.getName();
            MpLog.timerBegin(SCHEDULE_PARSE_TIMER_KEY);

            InputSource source = new InputSource(new StringReader(response));
            DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
            Element campusRoot = builder.parse(source).getDocumentElement();
            Element studentStructure = MpParsingHelper.getChild(campusRoot, "StudentSchedule");

            Element calendar = MpParsingHelper.getChild(studentStructure, "Calendar");
            // This must run before the period loop. Sections are resolved against the
            // ScheduleStructure, PeriodSchedules and Terms that parseCalendar stores.
            parseCalendar(calendar, calendarID, structureID);

            // hang on to this student object, it's info is what we need to process
            Element studentList = MpParsingHelper.getChild(studentStructure, "StudentList");
            Element student = MpParsingHelper.getChild(studentList, "Student");

            List<Element> periods = MpParsingHelper.getChildren(student, "Period");
            // The version is compared as a decimal number, so "1.5" and "1.50" both select name
            // matching. A non-numeric version throws here and ends the parse after the calendar
            // has already been stored.
            double campusApiVersion = Double.parseDouble(account.getPortalVersion());
            // iterate over each period
            for (int k = 0; k < periods.size(); k++)
            {
                Element period = periods.get(k);
                String periodName = period.getAttribute("name");
                int periodSeq = MpParsingHelper.getInt(period, "seq");

                // now each term within the period
                List<Element> terms = MpParsingHelper.getChildren(period, "Term");
                for (int m = 0; m < terms.size(); m++)
                {
                    Element term = terms.get(m);
                    int termScheduleID = MpParsingHelper.getInt(term, "termScheduleID");
                    String termName = term.getAttribute("name");
                    int termSeq = MpParsingHelper.getInt(term, "seq");
                    String termStart = term.getAttribute("startDate");
                    String termEnd = term.getAttribute("endDate");
                    MpLog.d(" Parsing Term: " + termName);

                    // And FINALLY finally, our lovely sections
                    List<Element> sections = MpParsingHelper.getChildren(term, "Section");
                    for (int n = 0; n < sections.size(); n++)
                    {
                        Element section = sections.get(n);
                        int sectionID = MpParsingHelper.getInt(section, "sectionID");
                        int trialID = MpParsingHelper.getInt(section, "trialID");
                        String sectionNumber = section.getAttribute("number");
                        String roomName = section.getAttribute("roomNumber");
                        String teacherDisplayName = section.getAttribute("teacherDisplay");
                        String teacherEmail = section.getAttribute("email");

                        // Course data
                        Element course = MpParsingHelper.getChild(section, "Course");
                        int courseID = MpParsingHelper.getInt(course, "courseID");
                        String courseName = course.getAttribute("name");
                        String courseNumber = course.getAttribute("number");

                        boolean hideStandardsOnPortal = Boolean.parseBoolean(section.getAttribute("hideStandardsOnPortal"));

                        // periodSchedules element will be null if there is not a Period/Period Schedule for the section
                        Element periodSchedules = MpParsingHelper.getChild(section, "periodSchedules");
                        List<Element> schedules = MpParsingHelper.getChildren(periodSchedules, "PeriodSchedule");
                        for (int p = 0; p < schedules.size(); p++)
                        {
                            Element periodSchedule = schedules.get(p);
                            int periodScheduleID = MpParsingHelper.getInt(periodSchedule, "periodScheduleID");

                            // If the structure or the period schedule with this ID is absent, the
                            // lookups below throw, and the outer catch ends the whole parse, not
                            // just this section.
                            ScheduleStructure ss = MobilePortalModel.getScheduleStructure(structureID, MobilePortalModel.getCurrentUserID());
                            PeriodSchedule ps = ss.getPeriodSchedule(periodScheduleID);
                            Period pd;
                            // From 1.5 on, sections are matched to periods by period name; older
                            // servers are matched by sequence number.
                            if (campusApiVersion >= COMPLEX_SCHEDULE_CAMPUS_API_VERSION)
                            {
                                pd = ps.getPeriodByName(periodName);
                            }
                            else
                            {
                                pd = ps.getPeriodBySeq(periodSeq);
                            }
                            // If there is not a Period/Period Schedule null will be returned
                            if (pd != null)
                            {
                                int periodID = pd.getPeriodID();

                                MpLog.d(" -- Course: " + courseName + " Period: " + periodName + " PeriodID: " + pd.getPeriodID() + " Period Schedule: " + ps.getName());

                                String startTime = pd.getStartTimeString();
                                String endTime = pd.getEndTimeString();
                                // The term must have been added by parseTerm under this name and
                                // term schedule ID.
                                int termID = ss.getTerm(termName, termScheduleID).getTermID();

                                // add the CSP record, this ties Student -> Enrollment -> Term -> Section -> Period -> Room
                                CourseSectionPeriod csp = new CourseSectionPeriod();
                                csp.setFields(MobilePortalModel.getCurrentUserID(), enrollment.getRowID(),
                                              sectionID, courseID, trialID, courseName, courseNumber, sectionNumber, roomName,
                                              teacherDisplayName, teacherEmail, periodID, periodScheduleID, periodName, periodSeq,
                                              startTime, endTime, termID, termScheduleID, structureID,
                                              termName, termSeq, termStart, termEnd, hideStandardsOnPortal);
                                if (enrollment != null)
                                {
                                    enrollment.addCSP(csp);
                                }
                            }
                        }
                    }
                }
            }
            MpLog.timerEnd(SCHEDULE_PARSE_TIMER_KEY);
        }
        catch (Exception e)
        {
            // Partial results are kept: structures, terms and CSPs added before the exception are
            // not rolled back.
            MpLog.e("Schedule Parser error:", e);
        }
    }

    /** Adds the ScheduleStructure data to the parser and the Model classes */
    public void parseCalendar(Element calendar, int calendarID, int structureID)throws Exception
    {
        Element scheduleStructures = MpParsingHelper.getChild(calendar, "scheduleStructures");
        List<Element> scheduleStructureList = MpParsingHelper.getChildren(scheduleStructures, "ScheduleStructure");
        MpLog.v("scheduleStructureList.size(): " + scheduleStructureList.size());

        for (int i = 0; i < scheduleStructureList.size(); i++)
        {
            Element scheduleStructure = scheduleStructureList.get(i);
            String structureName = scheduleStructure.getAttribute("name");

            // Create the new ScheduleStructure record and add it to the Model
            ScheduleStructure ss = new ScheduleStructure();
            ss.setFields(structureID, calendarID, structureName, MobilePortalModel.getCurrentUserID());
            // Terms and period schedules are attached to ss after this call.
            mpm.addScheduleStructure(account, ss);
            MpLog.v("Schedule Structure: " + ss.getName());

            Element termSchedules = MpParsingHelper.getChild(scheduleStructure, "termSchedules");
            List<Element> termScheduleList = MpParsingHelper.getChildren(termSchedules, "TermSchedule");

            for (int j = 0; j < termScheduleList.size(); j++)
            {
                // the termSchedule contains multiple different terms, gotta loop through those as well
                Element termSchedule = termScheduleList.get(j);
                int termScheduleID = MpParsingHelper.getInt(termSchedule, "termScheduleID");
                // A missing attribute reads as an empty string, which gives false; only "true", in
                // any letter case, gives true.
                boolean isPrimary = Boolean.parseBoolean(termSchedule.getAttribute("primary"));
                Element terms = MpParsingHelper.getChild(termSchedule, "terms");
                List<Element> termList = MpParsingHelper.getChildren(terms, "Term");

                // Parse the Term data by calling the parseTerm method below.
                for (int k = 0; k < termList.size(); k++)
                {
                    Element term = termList.get(k);
                    // The primary flag belongs to the term schedule and is copied onto every term
                    // in it.
                    parseTerm(term, ss, termScheduleID, calendarID, structureID, isPrimary);
                }
            }

            //This part loops through the Period Schedule list and pulls out the data for each period within each Schedule Structure.
            Element periodSchedules = MpParsingHelper.getChild(scheduleStructure,"periodSchedules");
            List<Element> periodScheduleList = MpParsingHelper.getChildren(periodSchedules, "PeriodSchedule");
            MpLog.v("Period Schedule periodScheduleList.size(): " + periodScheduleList.size());
            // Loop through each Period Schedule in the Schedule Structure
            for (int j=0; j < periodScheduleList.size(); j++)
            {
                Element periodSchedule = periodScheduleList.get(j);
                String psName = periodSchedule.getAttribute("name");
                int psSeq = MpParsingHelper.getInt(periodSchedule, "seq");
                int periodScheduleID = MpParsingHelper.getInt(periodSchedule, "periodScheduleID");

                //Create PeriodSchedule object, set values, and add it to the ScheduleStructure
                PeriodSchedule ps = new PeriodSchedule();
                ps.setFields(MobilePortalModel.getCurrentUserID(), periodScheduleID, structureID, psName, psSeq);
                // The period schedule is attached before its periods are added to it.
                ss.addPeriodSchedule(ps);

                //gets the list of Periods in this Schedule
                Element periods = MpParsingHelper.getChild(periodSchedule, "periods");
                List<Element> periodList = MpParsingHelper.getChildren(periods, "Period");

                // now we can loop through each Period and pull out the data.
                for (int k=0; k<periodList.size(); k++)
                {
                    Element period = periodList.get(k);
                    int periodID = MpParsingHelper.getInt(period, "periodID");
                    String periodName = period.getAttribute("name");
                    int periodSeq = MpParsingHelper.getInt(period, "seq");
                    String pStartTime = period.getAttribute("startTime");
                    String pEndTime = period.getAttribute("endTime");

                    Period p = new Period();
                    MpLog.d("-- Period Schedule: " + psName + " has Period: " + periodName + " PeriodID: " + periodID + " with start time: " + pStartTime);
                    p.setFields(MobilePortalModel.getCurrentUserID(), periodID, periodScheduleID, periodName, periodSeq, pStartTime, pEndTime);
                    ps.addPeriod(p);
                }
            }
        }
    }
    
    /** Parses out and sets Term fields */
    public void parseTerm(Element term, ScheduleStructure ss, int termScheduleID, int calendarID, int structureID, boolean isPrimary)
    {
        int termID = MpParsingHelper.getInt(term, "termID");
        String termName = term.getAttribute("name");
        int termSeq = MpParsingHelper.getInt(term, "seq");
        String termStart = term.getAttribute("startDate");
        String termEnd = term.getAttribute("endDate");
        // The same rule applies here: an absent "current" attribute means not current.
        boolean isCurrentTerm = Boolean.parseBoolean(term.getAttribute("current"));
        
        Term tm = new Term();
        tm.setFields(MobilePortalModel.getCurrentUserID(), termID, termScheduleID, structureID,  termName, termSeq, termStart, termEnd, isCurrentTerm, isPrimary);
        ss.addTerm(tm);
    }
}
