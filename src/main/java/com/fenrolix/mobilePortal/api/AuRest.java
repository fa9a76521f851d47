/*
 * Copies a logged-in user's portal data from a district REST server into local database tables.
 * start fetches the user record, then the person behind it and that person's active enrollments,
 * then repeats the enrollment work for each person reached through guardian relationships. Each
 * enrollment goes through loadEnrollment, which fetches schedule structure, portal options,
 * rosters, schedule info, days and attendance and writes rows for them. A static map of
 * already-handled keys, mostly request URLs, is shared by all of these steps so that a resource
 * reached from several enrollments is fetched and inserted once. Every HTTP request passes through
 * callDistrictServer, which times it, and most responses are unwrapped from a "models" array.
 */
package com.fenrolix.mobilePortal.api;

import com.fenrolix.mobilePortal.MobilePortalModel;
import com.fenrolix.mobilePortal.api.resource.BasePortalResource;
import com.fenrolix.mobilePortal.api.resource.PortalAttendanceDetail;
import com.fenrolix.mobilePortal.api.resource.PortalCourseAttendance;
import com.fenrolix.mobilePortal.api.resource.PortalDay;
import com.fenrolix.mobilePortal.api.resource.PortalEnrollment;
import com.fenrolix.mobilePortal.api.resource.PortalGuardianPerson;
import com.fenrolix.mobilePortal.api.resource.PortalOptions;
import com.fenrolix.mobilePortal.api.resource.PortalPerson;
import com.fenrolix.mobilePortal.api.resource.PortalRoster;
import com.fenrolix.mobilePortal.api.resource.PortalScheduleInfo;
import com.fenrolix.mobilePortal.api.resource.PortalUser;
import com.fenrolix.mobilePortal.async.DistrictConnection;
import com.fenrolix.mobilePortal.data.Enrollment;
import com.fenrolix.mobilePortal.data.ScheduleStructure;
import com.fenrolix.mobilePortal.data.Student;
import com.fenrolix.mobilePortal.data.UserAccount;
import com.fenrolix.mobilePortal.util.DateUtil;
import com.fenrolix.mobilePortal.util.MpLog;
import com.fenrolix.mobilePortal.util.TimerLog;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AuRest {
       
    /**
     * Used by callDistrictServer for every request and passed on to the PrismData loaders.
     */
    private DistrictConnection deconn = null;
    /**
     * Supplies the base URL, app name, username and state code, and is passed to every create*DB
     * call.
     */
    private UserAccount user = null; 
    public static boolean restApiEnabled = false;
    /**
     * Only the presence of a key matters; each stored value equals its key. Being static, one map
     * is shared by all instances.
     */
    private static HashMap<String,String> cache = null;
    
    public AuRest( DistrictConnection deconn, UserAccount user ) {
        this.user = user;
        this.deconn = deconn;
        // Assigning the static field means each new instance discards whatever an earlier instance
        // had recorded.
        cache = new HashMap<String,String>();
    }
    
    /**
     * Without clearing, a second start on the same instance skips every guarded fetch and insert
     * it already did and only recreates the unguarded enrollment and section-period rows.
     */
    public void resetCache() {
        cache.clear();    
    }
    
    public void start( LoadDataTask asyncTask ) {
        
        MpLog.timerBegin("au_rest_load");
        
        // logged in user
        String urlUser = user.getDistrictBaseURL().trim() + user.getAppName() + "/portalUser/" + user.getUsername();
        MpLog.d(urlUser);
        JSONObject userJson = callDistrictServer(urlUser);
        // PortalUser gets the raw response root, not an element of a "models" array as the other
        // single resources do.
        PortalUser loginUser = new PortalUser(userJson);
        
        // load district information.
        PrismData.loadDistrictInfo( deconn, user );
        
        MobilePortalModel.updateUserAccount(user, false);
        
        // logged in person
        JSONObject personJson = fetchSingleResource( loginUser.getUrlForPerson() );
        // fetchSingleResource returns null when the response is missing or its "models" array is
        // empty or absent, and that null reaches the constructor.
        PortalPerson loginPerson = new PortalPerson( personJson );
        
        List<PortalEnrollment> enrollments = 
                getListOfResources( loginPerson.getUrlForActiveEnrollments(), PortalEnrollment.class );
        
        // A person with no active enrollment gets no Student row and none of the per-student
        // loads, but the guardian pass below still runs.
        if ( !enrollments.isEmpty() ) {

            Student stu = loginPerson.createStudentDB( user );
            
            asyncTask.displayMsg( "Loading data for " 
                    + stu.getName() );
            
            PrismData.loadFoodService( deconn, user, stu );
                        
            // All enrollments share the cache, so a second enrollment with the same structure id
            // or options URL skips those inserts.
            for ( PortalEnrollment pe : enrollments ) {
                loadEnrollment( pe, asyncTask );
            }
            
            // Calling equalsIgnoreCase on the literal makes "KY" or "Ky" match and a null state
            // code simply not match.
            if ( "ky".equalsIgnoreCase( user.getStateCode() )) {
                  PrismData.loadAttendanceKY( deconn, user, stu );
            }
            
            PrismData.loadAssignmentsAndGrades( deconn, user, stu );
        }

        // process related guardian persons.
        
        List<PortalGuardianPerson>  guardianPersons = 
                getListOfResources( loginPerson.getUrlForGuardianRelationships(), PortalGuardianPerson.class);

        // Each related person gets the same sequence as the logged-in person; URLs already
        // recorded in the cache during the first pass are not fetched again.
        for ( PortalGuardianPerson guardianPerson : guardianPersons ) {
            
            JSONObject relPersonJson  
                = fetchSingleResource( guardianPerson.getUrlForGuardianRelatedPerson() );
            PortalPerson relatedPerson = new PortalPerson( relPersonJson );
            
            List<PortalEnrollment> relatedEnrollments = 
                    getListOfResources( 
                            relatedPerson.getUrlForActiveEnrollments(), PortalEnrollment.class );
                    
            if ( relatedEnrollments.size() > 0 ) {
                
                Student relstu = relatedPerson.createStudentDB( user );             
                asyncTask.displayMsg( "loading data for " + relstu.getName() + "..." );
                PrismData.loadFoodService( deconn, user, relstu );
                
                for ( PortalEnrollment pe : relatedEnrollments )  {
                    loadEnrollment( pe, asyncTask );
                }
                
                if ( "ky".equalsIgnoreCase( user.getStateCode() )) {
                    PrismData.loadAttendanceKY( deconn, user, relstu );
                }
                
                PrismData.loadAssignmentsAndGrades( deconn, user, relstu );
            }
        }
        
        MpLog.timerEnd("au_rest_load");
        
        // Writes out the per-request timings that callDistrictServer accumulated under
        // "auRest:HTTP".
        MpLog.logAccumulatives();        
    }
    
    /**
     * The Enrollment row is created on every call; each later section is guarded by a cache key,
     * so its fetch and inserts happen once per key while the cache lives.
     */
    private void loadEnrollment( PortalEnrollment pe, LoadDataTask asyncTask ) {
               
        Enrollment enr = pe.createEnrollmentDB( user );

        // schedule structure
        String ssCacheKey = "scheduleStructure:" + pe.getStructureId();
        
        // The key needs no network call; structure id 12 gives "scheduleStructure:12" and only its
        // first enrollment inserts a ScheduleStructure.
        if ( cache.get( ssCacheKey ) == null ) {
            ScheduleStructure ss = new ScheduleStructure();
            ss.setFields( pe.getStructureId(), pe.getCalendarId(), pe.getStructureName(), user.getRowID());
            MobilePortalModel.getSsDBAdapter().insert( ss );
            cache.put( ssCacheKey, ssCacheKey);
        }

        // portal options
        
        String poUrl = cache.get( pe.getUrlForPortalOptions() );

        // The options URL is its own key, so enrollments sharing an options URL produce a single
        // createSchoolDB call.
        if ( poUrl == null ) {
            poUrl = pe.getUrlForPortalOptions();
            JSONObject relPortalOptions = fetchSingleResource( poUrl );
            PortalOptions relatedPortalOptions = new PortalOptions( relPortalOptions );
            relatedPortalOptions.createSchoolDB( pe, user );
            cache.put( poUrl , poUrl); 
        }
                    
        // course section roster
 
        if ( cache.get( pe.getUrlForRoster()) == null ) {
            // The roster URL is recorded only after all its rosters, schedule infos and days have
            // been processed.
            String cspUrl = pe.getUrlForRoster();
            List<PortalRoster> rosters = 
                            getListOfResources( cspUrl, PortalRoster.class );            
                     
                        for ( PortalRoster pr : rosters ) {
                            if ( cache.get( pr.getUrlForSchedulingInfo() ) == null) {
                                String schedInfoUrl = pr.getUrlForSchedulingInfo();           
                                List<PortalScheduleInfo> schedInfos = 
                                        getListOfResources( schedInfoUrl, PortalScheduleInfo.class );

                                for ( PortalScheduleInfo schedInfo : schedInfos ) {
                                    // The term and period-schedule keys are built with the roster,
                                    // the period key without it, so one period is inserted once
                                    // however many rosters reach it.
                                    String termkey = schedInfo.getUniqueTermKey( pr );
                                    if ( cache.get(termkey) == null ) {
                                        schedInfo.createTermDB( pr, user );
                                        cache.put( termkey, termkey );
                                    }

                                    String periodkey = schedInfo.getUniquePeriodKey();
                                    if ( cache.get( periodkey ) == null ) {
                                        schedInfo.createPeriodDB( user );
                                        cache.put( periodkey, periodkey);
                                    }

                                    String pskey = schedInfo.getUniquePeriodScheduleKey( pr );
                                    if ( cache.get( pskey ) == null ) {
                                        schedInfo.createPeriodScheduleDB( pr, user );
                                        cache.put( pskey, pskey);
                                    }
                                    
                                    // This runs for every schedule info on every pass with no
                                    // cache guard.
                                    pr.createCourseSectionPeriod( enr, schedInfo, user );
                                    
                                    // The suffix becomes part of the cache key, so the same days
                                    // URL always yields the same key.
                                    String daysUrl = 
                                            schedInfo.getUrlForDays() + "&ps=365";
                                    
                                    if ( cache.get( daysUrl ) == null ) {                                        
                                        List<PortalDay> dayList 
                                          = getListOfResources( daysUrl, PortalDay.class );
                                        int counter = 0;
                                        for ( PortalDay pd : dayList ) {
                                             Date d = pd.getDate();
                                             // Days dated before the value from round-tripping the
                                             // current date through DateUtil are skipped and do
                                             // not count toward the limit.
                                             Date now = DateUtil.parseDate(DateUtil.formatDate(new Date()));
                                             if (d.getTime() >= now.getTime()) {
                                                pd.createDayDB( user );
                                                counter++;
                                            }
                                                
                                            // set limit for number of days saved per schedule.
                                             
                                             if ( counter > 30 )
                                                break;
                                        }
                                        // The days URL is recorded even when the loop stopped
                                        // early, so days past the limit are not fetched later.
                                        cache.put( daysUrl, daysUrl );
                                    }
                                }
                            }
                        }                        
                        cache.put( cspUrl , cspUrl);
                    }
                                
        // attendance detail
        
        if ( cache.get(pe.getUrlForAttendanceDetail()) == null ) {
            String attUrl = pe.getUrlForAttendanceDetail();
            List<PortalAttendanceDetail> atts = 
                    getListOfResources( attUrl, PortalAttendanceDetail.class );
            for ( PortalAttendanceDetail att : atts ) {
                att.createAttendance( enr, user );
            }
            cache.put( attUrl, attUrl );
        }
        
        
        // course attendance 
        
        if ( cache.get(pe.getUrlForCourseAttendance()) == null ) {
            String courseAttUrl = pe.getUrlForCourseAttendance();
            List<PortalCourseAttendance> courseatts = 
                           getListOfResources( courseAttUrl, PortalCourseAttendance.class );
           for ( PortalCourseAttendance att : courseatts ) {
               att.createCourseAttendance( enr, user );
           }
           cache.put( courseAttUrl, courseAttUrl );
        }
    }

    /**
     * Returns whatever fetchJson returns, including null, which fetchSingleResource and
     * fetchListOfResources check before parsing; each request adds to the accumulated timer under
     * one fixed key.
     */
    private JSONObject callDistrictServer(String restUrl)  { 
        String lkey = "auRest:HTTP";
        TimerLog timer = MpLog.timerBeginForAcumulate(lkey);
        JSONObject json = deconn.fetchJson( restUrl );
        MpLog.timerEndAndAccumulate(timer);
        return json;
    }

    /**
     * Returns the first element of the "models" array, or null when there is no response or the
     * array is empty or absent; callers pass the result straight to resource constructors.
     */
    private JSONObject fetchSingleResource( String resourceUrl ) {

        JSONObject jsonRoot = callDistrictServer(resourceUrl);

        JSONObject json = null;
        if ( jsonRoot == null ) {
            return json;
        }
        try {
            // A missing "models" key throws JSONException, which is logged and leaves json null.
            JSONArray array = jsonRoot.getJSONArray( "models" );
            if ( array.length() > 0 ) {
                json = array.getJSONObject( 0 );
            }
            else {
                MpLog.d("JSON resources array does not contain any portal resources" );
            }
        }
        catch ( JSONException e ) {
            MpLog.e("JSON does not contain any portal resources", e );
        }
        return json;
    }

    /**
     * Returns null, not an empty array, when there is no response or it has no "models" array.
     */
    private JSONArray fetchListOfResources( String resourceUrl ) {
        
        JSONObject jsonRoot = callDistrictServer(resourceUrl);
         
        JSONArray  array = null;
        if ( jsonRoot == null ) {
            return array;
        }
        try {
            // A missing or non-array "models" value is logged and leaves array null; an empty
            // array is returned as is.
            array = jsonRoot.getJSONArray( "models" );
        }
        catch ( JSONException e ) {
            MpLog.e("JSON does not contain any portal resources", e );
        }
        return array;
    }

    /**
     * T is unchecked: the caller must pass a clazz whose instances are T, otherwise the mismatch
     * surfaces only where list elements are used.
     */
    @SuppressWarnings("unchecked")
    private <T> List<T> getListOfResources( String resourceUrl, Class<? extends BasePortalResource> clazz ) {

        JSONArray  jsonArray = fetchListOfResources( resourceUrl );
        
        List<T> list = new ArrayList<T>();

        // no "models" array in the response, already logged
        if ( jsonArray == null ) {
            return list;
        }
               
        try { 
             for ( int i = 0; i < jsonArray.length(); i++ ) {
                 
                JSONObject jsonResource = jsonArray.getJSONObject( i );
                 
                T portalResource = null;
                
                // Exact class comparison, so a subclass of a listed resource type falls through to
                // the no-mapping branch.
                if (clazz == PortalEnrollment.class)
                    portalResource = (T) new PortalEnrollment( jsonResource );
                else if ( clazz == PortalPerson.class )
                    portalResource = (T) new PortalPerson( jsonResource );
                else if ( clazz == PortalGuardianPerson.class )
                    portalResource = (T) new PortalGuardianPerson( jsonResource );
                else if ( clazz == PortalRoster.class )
                    portalResource = (T) new PortalRoster( jsonResource );
                else if ( clazz == PortalScheduleInfo.class )
                    portalResource = (T) new PortalScheduleInfo( jsonResource );
                else if ( clazz == PortalDay.class )
                    portalResource = (T) new PortalDay( jsonResource );
                else if ( clazz == PortalAttendanceDetail.class )
                    portalResource = (T) new PortalAttendanceDetail( jsonResource );
                else if ( clazz == PortalCourseAttendance.class )
                    portalResource = (T) new PortalCourseAttendance( jsonResource );                
                else  {
                    String errMsg = "cannot create a portal resource, no mapping defined";
                    // Logged once per array element, and that element is left out; every element
                    // of an unmapped type is dropped, giving an empty list.
                    MpLog.e("no mapping defined for " + clazz.getSimpleName(), new Exception(errMsg) );
                }
                
                if ( portalResource != null ) {
                    list.add( portalResource );
                }
             }
        }
        catch ( JSONException e ) {
            // An element that is not an object stops the loop; resources parsed before it are
            // still returned.
            MpLog.e("error while processing array of portal resources ", e );
        } 
        return list;
    }
}
