/*
 * Fetches one student's classbook XML from the district server for a single enrollment and turns
 * it into model objects. parse builds the request URL, fetches and parses the response into a DOM,
 * and may load calendar data through ScheduleParser. It then walks each PortalClassbook element:
 * it adds course-section-period rows to the enrollment for sections it does not yet hold, hands
 * each top-level ClassbookTask to parseGradingTaskFromClassbookDetail, and hands each
 * grading-detail Task to parseGradingTaskFromGradingDetail. The classbook-detail path recurses
 * into child tasks and calls parseClassbookGroup, which adds assignment rows to the enrollment.
 * The school, schedule structure and account looked up in the constructor are shared by all these
 * methods, and ss is looked up again after calendar parsing.
 */
package com.fenrolix.mobilePortal.parsers;

import android.content.Context;

import com.fenrolix.mobilePortal.MobilePortalModel;
import com.fenrolix.mobilePortal.async.DistrictConnection;
import com.fenrolix.mobilePortal.data.AssignmentGroupScore;
import com.fenrolix.mobilePortal.data.CourseSectionPeriod;
import com.fenrolix.mobilePortal.data.Enrollment;
import com.fenrolix.mobilePortal.data.GradingTaskScore;
import com.fenrolix.mobilePortal.data.ScheduleStructure;
import com.fenrolix.mobilePortal.data.School;
import com.fenrolix.mobilePortal.data.Student;
import com.fenrolix.mobilePortal.data.Term;
import com.fenrolix.mobilePortal.data.UserAccount;
import com.fenrolix.mobilePortal.util.MpLog;

import java.io.StringReader;
import java.util.HashMap;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * AssignmentGradeParser parses the classbook XML returned by the district server.
 * This assumes that the data returned is coming in the format identified by prism.
 *
 */
public class AssignmentGradeParser {
    School sch = null;
    Enrollment enrollment = null;
    Student stu = null;
    /**
     * Schedule structure for the enrollment. It is looked up again in parse after calendar
     * parsing, and parseGradingTaskFromClassbookDetail adds terms to it that it does not yet
     * contain.
     */
    ScheduleStructure ss = null;
    boolean calendarLoaded = false;
    /**
     * Current user account; its portal version chooses the request form in parse and the ID
     * attributes read in parseClassbookGroup.
     */
    UserAccount account;
    static Context context;
    DistrictConnection deconn;
    HashMap<String, String> dayEventMap;
    MobilePortalModel mpm;


    /**
     * enrollment must be non-null because its getters run at once here. The school is found by the
     * enrollment's school and user IDs, and the schedule structure by the enrollment's structure
     * ID and the current user ID.
     */
    public AssignmentGradeParser(MobilePortalModel mpm, DistrictConnection deconn, Student stu, Enrollment enrollment) {
        this.stu = stu;
        this.account = MobilePortalModel.getCurrentUser();

        sch = MobilePortalModel.getSchool(enrollment.getSchoolID(), enrollment.getUserID());
        this.deconn = deconn;

        this.enrollment = enrollment;
        this.mpm = mpm;
        dayEventMap = new HashMap<String, String>();
        ss = MobilePortalModel.getScheduleStructure(enrollment.getStructureID(), MobilePortalModel.getCurrentUserID());
    }

    /**
     * Every exception in the fetch or the walk is caught and logged at the end, so the caller gets
     * no failure signal. Records added before the failure stay in the model and enrollment.
     */
    @SuppressWarnings("null")
    public void parse(String districtBaseURL, String sectionIDs) {
        try {
            int calendarID = enrollment.getCalendarID();
            int structureID = enrollment.getStructureID();
            int trialID = enrollment.getTrialID();
            int personID = stu.getPersonID();
            String url = districtBaseURL + "prism?";
            // When the school lets the schedule be seen, or the portal version is 1.0 or lower,
            // only the given sections are requested, and sectionIDs is placed straight after
            // "prism?" as raw query text. Otherwise all sections are requested and sectionIDs is
            // not used, which gives a URL beginning "prism?&x=".
            if (sch.canSeeSchedule() || account.getPortalVersionFloat() <= 1.0) {
                url += sectionIDs + "&trialID=" + trialID + "&x=portal.PortalClassbook-getClassbookForSections&mode=classbook&personID="+personID+"&structureID=" + structureID + "&calendarID=" + calendarID;
            } else {
                url += "&x=portal.PortalClassbook-getClassbookForAllSections&mode=classbook&personID="+personID+"&structureID=" + structureID + "&calendarID=" + calendarID;
            }
            String TIMER_ID = "HTTP:CALL:AssignmentsAndGrades";
            // Times only the network fetch. The parsing work below is timed under a separate key
            // that includes the student's name.
            MpLog.timerBegin(TIMER_ID);
            String response = deconn.fetch(url);
            MpLog.timerEnd(TIMER_ID);
            String SCHEDULE_PARSE_TIMER_KEY = "Parsing:AssignmentGrade:"+ stu.getName();
            MpLog.timerBegin(SCHEDULE_PARSE_TIMER_KEY);
            InputSource source = new InputSource(new StringReader(response));

            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            // Do not resolve external entities in the server response where the parser allows it
            try {
                dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
                dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            } catch (ParserConfigurationException e) {
                // Feature not supported by this parser; it does not load external entities
            }
            DocumentBuilder db = dbf.newDocumentBuilder();
            Document dom = db.parse(source);
            XPath xpath = XPathFactory.newInstance().newXPath();

            Element campusRoot = dom.getDocumentElement();

            // Classbooks are the PortalClassbook children of the SectionClassbooks element under
            // the document root.
            Element sectionClassbook = MpParsingHelper.getChild(campusRoot, "SectionClassbooks");
            List<Element> classbooks = MpParsingHelper.getChildren(sectionClassbook,
                    "PortalClassbook");

            if (classbooks != null && classbooks.size() > 0) {
                // Calendar elements are read only from the first classbook. The same list is
                // passed to every task parse, where it supplies term dates.
                List<Element> calendars = MpParsingHelper.getChildren(classbooks.get(0),
                        "Calendar");
                // The first Calendar is handed to ScheduleParser only when the school does not let
                // the schedule be seen. ss is fetched again afterward, so the termExists checks in
                // the task parse read the structure as stored after calendar parsing.
                if (!sch.canSeeSchedule() && calendars.size() > 0) {
                    Element calendar = calendars.get(0);
                    ScheduleParser scheduleParser = new ScheduleParser(mpm, null, stu, enrollment);
                    scheduleParser.parseCalendar(calendar, calendarID, structureID);
                    ss = MobilePortalModel.getScheduleStructure(
                            enrollment.getStructureID(), MobilePortalModel.getCurrentUserID());
                }
                for (Element classbook : classbooks) {
                    /* Schedule items - add to csp */
                    int sectionID = MpParsingHelper.getInt(classbook, "sectionID");
                    // Sections already held by the enrollment are skipped, so repeated parses do
                    // not add duplicate rows. Grade data below is still parsed for every
                    // classbook, known or new.
                    if (!enrollment.cspExists(sectionID)) {
                        Element section = MpParsingHelper.getChild(classbook, "Section");
                        Element course = MpParsingHelper.getChild(section, "Course");
                        // The XPath is evaluated relative to the Section element, so it finds the
                        // SectionPlacement elements directly under its sectionPlacements child.
                        NodeList sectionPlacements = (NodeList) xpath.evaluate(
                                "sectionPlacements/SectionPlacement", section,
                                XPathConstants.NODESET);

                        // Rows are built only when the section, its course and at least one
                        // placement are all present.
                        if (section != null && course != null
                                && sectionPlacements.getLength() > 0) {
                            String sectionNumber = section.getAttribute("number");
                            String roomName = section.getAttribute("roomNumber");
                            String teacherDisplayName = section.getAttribute("teacherDisplay");
                            String teacherEmail = section.getAttribute("email");

                            //Course
                            int courseID = MpParsingHelper.getInt(course, "courseID");
                            String courseName = course.getAttribute("name");
                            String courseNumber = course.getAttribute("number");
                            // Boolean.parseBoolean gives false for a missing attribute and for any
                            // text other than "true" in any letter case. The same holds for every
                            // flag read this way in this class.
                            boolean hideStandardsOnPortal = Boolean.parseBoolean(section.getAttribute("hideStandardsOnPortal"));

                            // One CourseSectionPeriod is built per SectionPlacement. A section
                            // placed in two terms therefore gives two rows with the same course
                            // and section fields but different term and period fields.
                            for (int i = 0; i < sectionPlacements.getLength(); i++) {
                                Element term = MpParsingHelper.getChild(sectionPlacements.item(i),
                                        "Term");
                                Element period = MpParsingHelper.getChild(sectionPlacements.item(i),
                                        "Period");
                                Element periodSchedule = MpParsingHelper.getChild(period,
                                        "PeriodSchedule");
                                int termScheduleID = MpParsingHelper.getInt(term,
                                        "termScheduleID");
                                int termID = MpParsingHelper.getInt(term, "termID");
                                String termName = term.getAttribute("name");
                                int termSeq = MpParsingHelper.getInt(term, "seq");
                                String termStart = term.getAttribute("startDate");
                                String termEnd = term.getAttribute("endDate");

                                //Period

                                int periodScheduleID = MpParsingHelper.getInt(periodSchedule,
                                        "periodScheduleID");
                                String pdName = period.getAttribute("name");
                                int periodID = MpParsingHelper.getInt(period, "periodID");
                                int periodSeq = MpParsingHelper.getInt(period, "periodSeq");
                                String startTime = period.getAttribute("startTime");
                                String endTime = period.getAttribute("endTime");

                                CourseSectionPeriod csp = new CourseSectionPeriod();
                                // Course and section fields are combined with this placement's
                                // term and period fields. trialID and structureID come from the
                                // enrollment, not from the XML.
                                csp.setFields( MobilePortalModel.getCurrentUserID(), enrollment.getRowID(),
                                        sectionID, courseID, trialID, courseName, courseNumber,
                                        sectionNumber, roomName, teacherDisplayName, teacherEmail,
                                        periodID, periodScheduleID, pdName, periodSeq, startTime,
                                        endTime, termID, termScheduleID, structureID, termName,
                                        termSeq, termStart, termEnd, hideStandardsOnPortal);

                                if (enrollment != null) {
                                    enrollment.addCSP(csp);
                                }
                            }

                        }
                    }
                    /**
                     * Grade data
                     */
                    NodeList classbookTasks = (NodeList) xpath.evaluate("ClassbookDetail/StudentList/Student/Classbook/tasks/ClassbookTask", classbook, XPathConstants.NODESET);
                    // Only the top-level ClassbookTask elements of the student's classbook are
                    // taken here; nested tasks are reached by recursion inside the called method.
                    for (int i = 0; i < classbookTasks.getLength(); i++) {
                        Element classbookTask = (Element)classbookTasks.item(i);
                        parseGradingTaskFromClassbookDetail(classbookTask, sectionID, calendars, xpath);
                    } // for each classbookTask

                    // Grading-detail summary tasks are read apart from the classbook tasks. Both
                    // paths add GradingTaskScore records to the model, so one task can yield a
                    // record from each path.
                    NodeList gradingTasks = (NodeList) xpath.evaluate("StudentList/Student/GradingDetailSummary/Section/Task", classbook, XPathConstants.NODESET);
                    for (int i = 0; i < gradingTasks.getLength(); i++) {
                        Element gradingTask = (Element)gradingTasks.item(i);
                        parseGradingTaskFromGradingDetail(gradingTask, sectionID, xpath);
                    } // for each gradingTask


                }

            } else {
                // Reached when no PortalClassbook element was found; only a debug line with the
                // URL is logged and nothing is added.
                MpLog.d("----NULL classbooks is null.  URL:" + url);
            }
        } catch (Exception e) {
            MpLog.e("Grades Parser error:", e);
        }
    }

    /**
     * Summary grading term and scores.
     */
    public void parseGradingTaskFromClassbookDetail(Element classbookTask, int sectionID, List<Element> calendars, XPath xpath) throws Exception {
        // Reads the task's attributes, adds a missing term to ss, and stores one GradingTaskScore
        // in the model. It then parses the task's groups and recurses into its child tasks with
        // the same sectionID and calendars, so a nested task tree is flattened into one record per
        // task.
        int taskID = MpParsingHelper.getInt(classbookTask, "taskID");
        String taskName = classbookTask.getAttribute("name");
        float taskWeight = MpParsingHelper.getFloat(classbookTask, "weight");
        boolean isWeighted = Boolean.parseBoolean(classbookTask.getAttribute("isWeighted"));
        int parentTaskID = MpParsingHelper.getInt(classbookTask, "parentTaskID");
        int parentTermID = MpParsingHelper.getInt(classbookTask, "parentTermID");
        boolean hasValidGroup = Boolean.parseBoolean(classbookTask.getAttribute("hasValidGroup"));
        boolean hasValidTask = Boolean.parseBoolean(classbookTask.getAttribute("hasValidTask"));
        boolean locked = Boolean.parseBoolean(classbookTask.getAttribute("locked"));
        boolean gradeBookPosted = Boolean.parseBoolean(classbookTask.getAttribute("gradeBookPosted"));
        int taskSeq = MpParsingHelper.getInt(classbookTask, "taskSeq");
        boolean standard = Boolean.parseBoolean(classbookTask.getAttribute("standard"));
        int termID = MpParsingHelper.getInt(classbookTask, "termID");
        String termName = classbookTask.getAttribute("termName");
        int termSeq = MpParsingHelper.getInt(classbookTask, "termSeq");

        /* Get the Term info if present */
        if (termID != 0 && !ss.termExists(termID)) {
            // A Term is built only for a nonzero termID that ss lacks. Its name and sequence come
            // from the task. Its dates and current flag come from the matching Term in the first
            // calendar when one is found, and otherwise stay empty and false. termScheduleID is
            // always stored as 0. Example: termID 12, absent from the calendar, gives a term with
            // ID 12, empty dates and current false.
            int termScheduleID = 0;
            String termStart = "";
            String termEnd = "";
            boolean isCurrentTerm = false;
            if (calendars.size() > 0) {
                // The predicate is built by joining the integer termID into the path, e.g. termID
                // 12 gives Term[@termID='12'].
                Element term = (Element) xpath.evaluate(
                        "scheduleStructures/ScheduleStructure/termSchedule/terms/Term[@termID='"
                                + termID + "']",
                        calendars.get(0), XPathConstants.NODE);
                if (term != null) {
                    termStart = term.getAttribute("startDate");
                    termEnd = term.getAttribute("endDate");
                    isCurrentTerm = Boolean.parseBoolean(term.getAttribute("current"));
                }
            }
            Term tm = new Term();
            tm.setFields(MobilePortalModel.getCurrentUserID(), termID, termScheduleID,
                    enrollment.getStructureID(),
                    termName, termSeq, termStart, termEnd, isCurrentTerm, false);
            // Once the term is added to ss, later tasks with the same termID skip this block.
            ss.addTerm(tm);
        }

        float percentTotalWeightedPercent = MpParsingHelper.getFloat(classbookTask, "percentTotalWeightedPercent");
        float weightedScoreCount = MpParsingHelper.getFloat(classbookTask, "weightedScoreCount");
        boolean groupWeighted = Boolean.parseBoolean(classbookTask.getAttribute("groupWeighted"));
        int curveID = MpParsingHelper.getInt(classbookTask, "curveID");

        boolean usePercent = Boolean.parseBoolean(classbookTask.getAttribute("usePercent"));
        String calcMethod = classbookTask.getAttribute("calcMethod");
        String calcLetterGrade = classbookTask.getAttribute("letterGrade");
        float calcTotalPointsPossible = MpParsingHelper.getFloat(classbookTask, "totalPointsPossible");
        float calcPointsEarned = MpParsingHelper.getFloat(classbookTask, "pointsEarned");
        float calcPercentage = MpParsingHelper.getFloat(classbookTask, "percentage");
        String calcFormattedPercentage = classbookTask.getAttribute("formattedPercentage");

        /* Score */
        int scoreID = 0;
        String score = null;
        float scorePercentage = 0;
        String scorePercentageDisplay = null;
        String scoreDate = null;
        // Score fields start at 0 and null and are replaced by the task's score attributes inside
        // this branch.
        if (classbookTask.getAttribute("scoreID") != null) {
            scoreID = MpParsingHelper.getInt(classbookTask, "scoreID");
            score = classbookTask.getAttribute("score");
            scorePercentage = MpParsingHelper.getFloat(classbookTask, "scorePercentage");
            scorePercentageDisplay = classbookTask.getAttribute("scorePercentageDisplay");
            scoreDate = classbookTask.getAttribute("scoreDate");
        }

        GradingTaskScore gradingTaskScore = new GradingTaskScore();
        // This uses the full setFields form, which carries weighting, calculation and score
        // fields. termSeq is passed as text here, matching the text form stored by the
        // grading-detail path.
        gradingTaskScore.setFields(MobilePortalModel.getCurrentUserID(), stu.getPersonID(), sectionID, taskID, parentTaskID, parentTermID, taskName, taskWeight, isWeighted,
                hasValidGroup, hasValidTask, locked, gradeBookPosted, taskSeq, standard, termID, termName, String.valueOf(termSeq),
                percentTotalWeightedPercent, weightedScoreCount, groupWeighted, curveID, usePercent,
                calcMethod, calcLetterGrade, calcTotalPointsPossible, calcPointsEarned, calcPercentage, calcFormattedPercentage,
                scoreID, score, scorePercentage, scorePercentageDisplay, scoreDate);

        mpm.addGradingTaskScore(gradingTaskScore);

        // ClassbookGroups
        NodeList groups = (NodeList)xpath.evaluate("groups/ClassbookGroup", classbookTask, XPathConstants.NODESET);
        // Each ClassbookGroup adds its visible assignments to the enrollment under this task's
        // sectionID.
        for(int i=0;i<groups.getLength();i++){
            Element group = (Element)groups.item(i);
            parseClassbookGroup(group, sectionID, xpath);
        } // for each classbookGroup

        //ClassbookTasks
        NodeList childTasks = (NodeList)xpath.evaluate("tasks/ClassbookTask", classbookTask, XPathConstants.NODESET);
        // Recursion depth follows the nesting of ClassbookTask elements in the XML. Children get
        // the same sectionID and calendars as their parent.
        for(int i=0;i<childTasks.getLength();i++){
            Element childTask = (Element)childTasks.item(i);
            parseGradingTaskFromClassbookDetail(childTask, sectionID, calendars, xpath);
        } // for each classbookTask
    }//parseGradingTaskFromClassbookDetail


    /**
     * Detailed grading task data
     */
    public void parseGradingTaskFromGradingDetail(Element task, int sectionID, XPath xpath) throws Exception{

        // Each Score child of the task gives one GradingTaskScore that combines the task's ID,
        // name and seq with the score's term fields. A task with no Score children adds nothing,
        // and no term is added to ss on this path.
        int taskID = MpParsingHelper.getInt(task, "taskID");
        String taskName = task.getAttribute("name");
        int taskSeq= MpParsingHelper.getInt(task, "seq");

        List<Element> scores = MpParsingHelper.getChildren(task, "Score");
        for(int i=0; i<scores.size();i++) {
            Element sc = scores.get(i);
            int termID = MpParsingHelper.getInt(sc, "termID");
            String termName = sc.getAttribute("termName");
            String termSeq= sc.getAttribute("termSeq");

            String score = sc.getAttribute("score");
            // The percent attribute is kept twice: as raw text for display and, below, as a parsed
            // float.
            String scorePercentageDisplay = sc.getAttribute("percent");
            String scoreDate= sc.getAttribute("date");
            float scorePercentage = 0;
            if(sc.getAttribute("percent")!=null) {
                scorePercentage= MpParsingHelper.getFloat(sc, "percent");
            }
            GradingTaskScore gradingTaskScore = new GradingTaskScore();
            gradingTaskScore.setFields(MobilePortalModel.getCurrentUserID(), stu.getPersonID(), sectionID, taskID,
                    taskName, taskSeq, termID, termName, termSeq, score, scorePercentage, scorePercentageDisplay, scoreDate);

            mpm.addGradingTaskScore(gradingTaskScore);
        }
    } //parseGradingTaskFromGradingDetail

    /**
     * Parse ClassbookGroup.
     * Look here for total points, percentage, letterGrade for a document
     */
    public void parseClassbookGroup(Element group, int sectionID, XPath xpath) throws Exception {
        // Looked up once per group and copied onto every assignment row built below.
        String courseName = (String) enrollment.getCourseNameForSectionID(sectionID);
        // Portal versions before 1.6 identify the group by activityID instead of groupID
        int groupID;

        if (account.getPortalVersionFloat() >= 1.6 ) {
            groupID = MpParsingHelper.getInt(group, "groupID");
        } else {
            groupID = MpParsingHelper.getInt(group, "activityID");
        }
        // Group fields are read once and repeated on every assignment row of this group.
        String groupName = group.getAttribute("name");
        float groupWeight = MpParsingHelper.getFloat(group, "weight");
        int groupSeq= MpParsingHelper.getInt(group, "seq");
        boolean groupNotGraded = Boolean.parseBoolean(group.getAttribute("notGraded"));
        // When set, this hides every assignment in the group, through the check before each row is
        // added.
        boolean hidePortalGroup = Boolean.parseBoolean(group.getAttribute("hidePortal"));
        boolean hasValidScore = Boolean.parseBoolean(group.getAttribute("hasValidScore"));
        boolean composite = Boolean.parseBoolean(group.getAttribute("composite"));
        boolean calcExclude = Boolean.parseBoolean(group.getAttribute("calcExclude"));
        int groupTermID = MpParsingHelper.getInt(group, "termID");
        int groupTaskID = MpParsingHelper.getInt(group, "taskID");
        float groupPercentage= MpParsingHelper.getFloat(group, "percentage");
        // The group's formattedPercentage is parsed as a float, while the task path keeps the
        // same-named attribute as text.
        float groupFormattedPercentage = MpParsingHelper.getFloat(group, "formattedPercentage");
        String groupLetterGrade= group.getAttribute("letterGrade");
        float groupTotalPointsPossible = MpParsingHelper.getFloat(group, "totalPointsPossible");
        float groupPointsEarned = MpParsingHelper.getFloat(group, "pointsEarned");
        float groupTotalWeightedPercent = MpParsingHelper.getFloat(group, "totalWeightedPercent");
        float groupWeightedScoreCount = MpParsingHelper.getFloat(group, "weightedScoreCount");
        float groupTotalPercent = MpParsingHelper.getFloat(group, "totalPercent");

        // ClassbookActivity elements under the group's activities child are the individual
        // assignments.
        NodeList assignments = (NodeList)xpath.evaluate("activities/ClassbookActivity", group, XPathConstants.NODESET);
        for(int i=0;i<assignments.getLength();i++){
            Element assignment = (Element)assignments.item(i);
            // Portal 1.6 and later identify the assignment by groupActivityID, older versions by activityID
            int assignmentID;

            if (account.getPortalVersionFloat() >= 1.6 ) {
                assignmentID = MpParsingHelper.getInt(assignment, "groupActivityID");
            } else {
                assignmentID = MpParsingHelper.getInt(assignment, "activityID");
            }
            String assignmentName = assignment.getAttribute("name");
            String abbrev = assignment.getAttribute("abbrev");
            String dueDate = assignment.getAttribute("dueDate");
            String assignedDate = assignment.getAttribute("assignedDate");
            String totalPointsString = assignment.getAttribute("totalPoints");
            // Keeps only the digits before the first '.', e.g. "25.00" gives 25; "25" is taken whole.
            int dot = totalPointsString.indexOf(".");
            // Text before the first dot that is empty or not an integer makes parseInt throw
            // NumberFormatException. That exception passes up through the callers to the catch in
            // parse and ends the rest of the parse.
            int totalPoints = Integer.parseInt(dot < 0 ? totalPointsString : totalPointsString.substring(0, dot));
            boolean active = Boolean.parseBoolean(assignment.getAttribute("active"));
            boolean assignmentNotGraded = Boolean.parseBoolean(assignment.getAttribute("notGraded"));
            boolean assignmentHidePortal = Boolean.parseBoolean(assignment.getAttribute("hidePortal"));
            // seq is parsed as a float and then truncated, e.g. "3.0" gives 3 and "3.9" gives 3.
            int assignmentSeq = (int) MpParsingHelper.getFloat(assignment, "seq");
            float assignmentWeight = MpParsingHelper.getFloat(assignment, "weight");
            String scoringType = assignment.getAttribute("scoringType");
            boolean validScore = Boolean.parseBoolean(assignment.getAttribute("validScore"));
            boolean exempt = Boolean.parseBoolean(assignment.getAttribute("exempt"));

            // Defaults kept for assignments that fail the score check below: no score ID, null
            // text fields, false flags and zero numbers, with numericScore set to the empty
            // string.
            int  scoreID = 0;
            String score = null;
            String comments = null;
            boolean late= false;
            boolean missing = false;
            boolean incomplete = false;
            boolean turnedIn= false;
            boolean cheated = false;
            boolean dropped = false;
            float assignmentPercentage = 0;
            String assignmentLetterGrade = null;
            float weightedScore = 0;
            float weightedTotalPoints = 0;
            float weightedPercentage = 0;
            String numericScore = "";

            // Only for valid score or scoring type 'r' or 'p'
            if(validScore || scoringType.equals("r") || scoringType.equals("p")) {
                scoreID = MpParsingHelper.getInt(assignment, "scoreID");
                score  = assignment.getAttribute("score");
                comments  = assignment.getAttribute("comments");
                late= Boolean.parseBoolean(assignment.getAttribute("late"));
                missing = Boolean.parseBoolean(assignment.getAttribute("missing"));
                incomplete = Boolean.parseBoolean(assignment.getAttribute("incomplete"));
                turnedIn  = Boolean.parseBoolean(assignment.getAttribute("turnedIn"));
                cheated = Boolean.parseBoolean(assignment.getAttribute("cheated"));
                dropped  = Boolean.parseBoolean(assignment.getAttribute("dropped"));
                assignmentPercentage = MpParsingHelper.getFloat(assignment, "percentage");
                assignmentLetterGrade = assignment.getAttribute("letterGrade");
                weightedScore = MpParsingHelper.getFloat(assignment, "weightedScore");
                weightedTotalPoints = MpParsingHelper.getFloat(assignment, "weightedTotalPoints");
                weightedPercentage = MpParsingHelper.getFloat(assignment, "weightedPercentage");
                numericScore  = assignment.getAttribute("numericScore");
            }


            // Add all scored, non scored, weighted and non weighted assignemnts
            // to assignments table
            // Exclude the ones marked as 'Exempt' or hidden from the portal
            if(!assignmentHidePortal && !hidePortalGroup && ! exempt ) {

                // Each visible assignment becomes one row that combines its own fields with the
                // enclosing group's totals. The group totals therefore repeat on every row of the
                // group.
                AssignmentGroupScore assignmentGroupScore = new AssignmentGroupScore();
                assignmentGroupScore.setFields(MobilePortalModel.getCurrentUserID(), stu.getPersonID(), sectionID,
                        assignmentID, courseName, assignmentName, abbrev,
                        dueDate, assignedDate, totalPoints, active,
                        assignmentNotGraded, assignmentSeq, assignmentWeight,
                        scoringType, validScore, scoreID, score,  comments,
                        late, missing, incomplete, turnedIn, exempt, cheated, dropped, assignmentPercentage, assignmentLetterGrade,
                        weightedScore, weightedTotalPoints, weightedPercentage, numericScore,
                        groupID, groupName, groupWeight, groupSeq, groupNotGraded, hasValidScore, composite,
                        calcExclude, groupTermID, groupTaskID, groupPercentage, groupFormattedPercentage, groupLetterGrade,
                        groupTotalPointsPossible, groupPointsEarned, groupTotalWeightedPercent, groupWeightedScoreCount,
                        groupTotalPercent);

                enrollment.addAssignment(assignmentGroupScore);
            } /* End if */
        } /* End for*/
    }//parseClassbookGroup

} /** End AssignmentGradeParser */
