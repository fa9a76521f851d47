/*
 * Lets a user pick a school district, either by typing a district ID or by searching district
 * names within a chosen state. The search click handler sends an ID-shaped query to
 * ValidateDistrictTask, and other queries go to SearchTask after validation. The public
 * showResults and goStraightToLogin methods either turn a result list into one button per district
 * or save a district directly. Any chosen district is written to a shared preferences file, and
 * then Settings is opened. onCreate reads the district ID key from that same file to decide
 * whether the back-to-login button is shown. The state spinner sets selectedState by indexing
 * stateValueList with the selected position.
 */
package com.fenrolix.mobilePortal;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.fenrolix.mobilePortal.api.SearchTask;
import com.fenrolix.mobilePortal.api.ValidateDistrictTask;
import com.fenrolix.mobilePortal.data.District;
import com.fenrolix.mobilePortal.util.MpLog;

import java.util.ArrayList;
import java.util.List;

public class FindDistrictActivity extends Activity {
  
  /**
   * A hard-coded list whose indexes match the positions of the state spinner.
   */
  private static List<String> stateValueList = new ArrayList<String>();
  
  /**
   * Stays empty until the spinner reports a selection; validate treats an empty value as no state
   * chosen.
   */
  private String selectedState = "";
  
  static {
    
    // Placeholder for spinner position 0, which means no state is chosen.
    stateValueList.add("");
    
    stateValueList.add("AL");
    stateValueList.add("AK");
    stateValueList.add("AZ");
    stateValueList.add("AR");
    stateValueList.add("CA");
    stateValueList.add("CO");
    stateValueList.add("CT");
    stateValueList.add("DE");
    stateValueList.add("DC"); 
    stateValueList.add("FL");

    stateValueList.add("GA");
    stateValueList.add("HI");
    stateValueList.add("ID");
    stateValueList.add("IL");
    stateValueList.add("IN");
    stateValueList.add("IA");
    stateValueList.add("KS");
    stateValueList.add("KY");
    stateValueList.add("LA");
    stateValueList.add("ME");

    stateValueList.add("MD");
    stateValueList.add("MA");
    stateValueList.add("MI");
    stateValueList.add("MN");
    stateValueList.add("MS");
    stateValueList.add("MO");
    stateValueList.add("MT");
    stateValueList.add("NE");
    stateValueList.add("NV");
    stateValueList.add("NH");
    
    stateValueList.add("NJ");
    stateValueList.add("NM");
    stateValueList.add("NY");
    stateValueList.add("NC");
    stateValueList.add("ND");
    stateValueList.add("OH");
    stateValueList.add("OK");
    stateValueList.add("OR");
    stateValueList.add("PA");
    stateValueList.add("RI");

    stateValueList.add("SC");
    stateValueList.add("SD");
    stateValueList.add("TN");
    stateValueList.add("TX");
    stateValueList.add("UT");
    stateValueList.add("VT");
    stateValueList.add("VA");
    stateValueList.add("WA");
    stateValueList.add("WV");
    stateValueList.add("WI");

    stateValueList.add("WY");
  }
  

  
  @Override
  public void onCreate(Bundle savedInstanceState) {
    MpLog.d("FindDistrictActivity.onCreate()");
    
    super.onCreate(savedInstanceState);
    setContentView(R.layout.find_district);
    
    Button searchButton = (Button) findViewById(R.id.districtSearchBtn);
    searchButton.setOnClickListener(search);
    
    Button backToLoginButton = (Button) findViewById(R.id.backToLogin);
    backToLoginButton.setOnClickListener(backToLogin);
    
    Button backToSearchButton = (Button) findViewById(R.id.backToSearch);
    backToSearchButton.setOnClickListener(backToSearch);

    Button helpButton = (Button)findViewById(R.id.helpButton);
    helpButton.setOnClickListener(help);
    
    //If no district has been saved yet, hide the "Back to Log In" button.
    SharedPreferences settings = getSharedPreferences("com.fenrolix.MobilePortal_notificationSetting", Context.MODE_PRIVATE);
    // Returns null only if saveDistrictInformation has never written this key.
    String districtID = settings.getString("districtID", null);
    if(districtID==null) {
        backToLoginButton.setVisibility(View.GONE);
    }

    Spinner stateSpinner = (Spinner) findViewById(R.id.searchDistrictStateSpinner);
    stateSpinner.setOnItemSelectedListener(stateSpinnerListener);
    // The spinner's entries come from R.array.states, and their positions must line up with
    // stateValueList.
    ArrayAdapter<CharSequence> stateAdapter = ArrayAdapter.createFromResource(this, R.array.states, android.R.layout.simple_spinner_item);
    stateAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    stateSpinner.setAdapter(stateAdapter);
  }
  
  /**
   * Validates the entered district ID, or searches districts by name and state.
   */
  private View.OnClickListener search = new View.OnClickListener() {
    public void onClick(View v) {
      EditText searchQueryInput = (EditText) findViewById(R.id.districtSearchNameTxt);
      String query = searchQueryInput.getText().toString();
      
      // An 8-character query starting with "00" counts as a district ID and skips the state check.
      // For example, "00123456" goes to ValidateDistrictTask, while "Springfield" goes through
      // validate and the name search.
      if( query.length() == 8 && query.startsWith("00") ) {
    	  // Only exceptions thrown by the constructor or the execute call reach this dialog.
    	  try {
              new ValidateDistrictTask(FindDistrictActivity.this, query).execute();
          } catch(Exception e) {
              AlertDialog.Builder adb = new AlertDialog.Builder(FindDistrictActivity.this);
              adb.setMessage("An error occurred fetching districts");
              adb.setPositiveButton("Ok", null);
              adb.show();
          }
      } else {
	      if (validate(query, selectedState)) {
	        // The keyboard is hidden only when some view has focus, because getCurrentFocus can
	        // return null.
	        View view = FindDistrictActivity.this.getCurrentFocus();
	        if (view != null) {  
	            InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
	            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	        }
	    	
	        // Logs an analytics event carrying the chosen state before the search starts.
	        Answers.getInstance().logCustom(new CustomEvent("District Search")
	        		.putCustomAttribute("state", selectedState));
	        
	    	try {
	    		new SearchTask(FindDistrictActivity.this, query, selectedState).execute();
	        } catch(Exception e) {
	            AlertDialog.Builder adb = new AlertDialog.Builder(FindDistrictActivity.this);
	            adb.setMessage("An error occurred fetching districts");
	            adb.setPositiveButton("Ok", null);
	            adb.show();
	        }
	      } 
      }

    }
  };
  
    
  /**
   * If they click back to login, go back to the Settings page
   */
  private View.OnClickListener backToLogin = new View.OnClickListener() {
    public void onClick(View v) {
      Intent i = new Intent(v.getContext(), Settings.class);
      startActivity(i);    
    }
  };
  
  /**
   * Resets the views and refocuses on the search part of this activity
   */
  private View.OnClickListener backToSearch = new View.OnClickListener() {
    public void onClick(View v) {
      
      // Only visibility is switched here; old result buttons stay in resultsList until the next
      // showResults clears them.
      LinearLayout results = (LinearLayout) findViewById(R.id.results);
      results.setVisibility(View.GONE);
      
      LinearLayout searchSection = (LinearLayout) findViewById(R.id.searchSection);
      searchSection.setVisibility(View.VISIBLE);
    }
  };
  
  /**
   * If they click help
   */
  private View.OnClickListener help = new View.OnClickListener() {
      public void onClick(View v) {
          // The official help URL
          String url = "https://www.fenrolix.com/audience/parents-students";

          Intent i = new Intent(Intent.ACTION_VIEW);
          i.setData(Uri.parse(url));
          startActivity(i);
    }};
  
  /**
   * Validate what the user searched for is a "valid" format/input
   */
  private boolean validate(String query, String state) {
    // Shows at most one alert, and the length check comes first. For example, "ab" with state "TX"
    // reports the three-character rule and returns false, while "abc" with "" asks for a state.
    boolean valid = false;
    AlertDialog.Builder adb = new AlertDialog.Builder(FindDistrictActivity.this);
    adb.setPositiveButton("Ok", null);
    
    if (query.length() < 3) {
      adb.setMessage("Please enter at least three characters.");
      adb.show();
    }
    else if (state != null && !state.equals("")) {
      valid = true;
    }
    else {
      adb.setMessage("Please choose a state");   
      adb.show();
    }
    
    return valid;
  }

  /**
   * Saves the given district and goes straight to the Settings (log in) screen.
   */
  public void goStraightToLogin(String districtName, String districtID) {
      // Saves the district before launching Settings, so the chosen district is already in
      // preferences when that screen starts.
      saveDistrictInformation(districtName, districtID);
      
      Intent i = new Intent(this, Settings.class);
      startActivity(i);
  }
  
  
  /**
   * Take the results retrieved from the server and put them in the results view.
   * 
   * @param districts
   */
  public void showResults(List<District> districts) {
    
    LinearLayout resultsList = (LinearLayout) findViewById(R.id.resultsList);
    // Clears buttons from any earlier search so that results do not pile up.
    resultsList.removeAllViews();
    
    TextView noResults = (TextView) findViewById(R.id.noResults);
    LinearLayout searchSection = (LinearLayout) findViewById(R.id.searchSection);

    // With a null list the old buttons are still cleared, but neither the search section nor the
    // results panel changes visibility.
    if (districts != null) {
      searchSection.setVisibility(View.GONE);
      
      // An empty list still hides the search section and shows the results panel, which then
      // contains only the no-results message.
      if (districts.size() == 0) {
    	
        noResults.setVisibility(View.VISIBLE);
        
      } else {
        
        noResults.setVisibility(View.GONE);
       
        // Each button's listener captures its own final district d, so a tap saves the district
        // shown on that button.
        for (final District d: districts) {
        
          Button btn = new Button(this);
          String buttonText = d.getDistrictName();
          
          btn.setText(buttonText);
               
          btn.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
          btn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
              // Save the selected district, then go back to the Settings (log in) screen
              saveDistrictInformation(d.getDistrictName(), d.getDistrictID());
              
              Intent i = new Intent(v.getContext(), Settings.class);
              startActivity(i);
            }
          });
          // Selectable button with chevron
          btn.setBackgroundResource(R.drawable.ic_district_select_btn);
          // The height is given in pixels.
          btn.setHeight(250);  
          Drawable img = ContextCompat.getDrawable(this, R.drawable.chevron); 
          btn.setCompoundDrawablesWithIntrinsicBounds (null, null, img, null);
          btn.setGravity(Gravity.START|Gravity.CENTER_VERTICAL);
          resultsList.addView(btn);
          
        }
      }
      
      LinearLayout results = (LinearLayout) findViewById(R.id.results);
      results.setVisibility(View.VISIBLE);
    }
    
  }
  
  private AdapterView.OnItemSelectedListener stateSpinnerListener = new AdapterView.OnItemSelectedListener()
  {

      @Override
      public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
      {
          
          // The position indexes stateValueList directly, so position 0 yields "" and validate
          // rejects it.
          selectedState = stateValueList.get(position);
      }
      
      @Override
      public void onNothingSelected(AdapterView<?> parent)
      {
      }
  
  };
  
  /**
   * Writes the name and ID under the keys that onCreate reads, then shows a short toast. apply
   * updates the in-memory preferences at once and writes to disk in the background.
   */
  private void saveDistrictInformation(String districtName, String districtID) {
        // Save the selected district information in the SharedPreferences.
        SharedPreferences prefs = getSharedPreferences("com.fenrolix.MobilePortal_notificationSetting", Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = prefs.edit();
        ed.putString("selectedDistrictName", districtName);
        ed.putString("districtID", districtID);      
        ed.apply();
        
        MpLog.d("New district selected: " + districtID);
        
        // Confirm the selection to the user
        Toast.makeText(this, "Now using district: " + districtName, Toast.LENGTH_SHORT).show();
   }
}
