package com.fenrolix.mobilePortal;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrolix.mobilePortal.data.UserAccount;

import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * This class is responsible for displaying the user accounts associated with the mobile portal. 
 * It extends the {@link Activity} class and manages the interaction between the user and the user account list.
 */
public class UserAccountActivity extends Activity {
    /**
     * This is the extra key under which the row ID of the tapped account is passed to Settings. It
     * is not set when adding a new account.
     */
    public static String CONTEXT_USER_ID="user_id";
    MPApplication app;
    UserAccountAdapter adapter;

    @Override
    /**
     * This method is called when the activity is created. It sets the layout of the activity to either the user account layout or the settings layout based on whether or not the mobile portal has any user accounts.
     *
     * @param savedInstanceState a Bundle instance containing the state of the activity from the last time it was used
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        app = (MPApplication) getApplication();
        // With no accounts, the settings layout is shown instead. The list, adapter and button
        // listeners are then not set up at all.
        if (MobilePortalModel.getUserAccountList().size() > 0) {
            setContentView(R.layout.user_account);
            ListView list = (ListView) findViewById(R.id.useraccounts);
            adapter = new UserAccountAdapter();
            list.setAdapter(adapter);
            list.setOnItemClickListener(onListClick);

            Button addUserButton = (Button) findViewById(R.id.addUserAccount);
            addUserButton.setOnClickListener(addUserAccount);

        } else {
            setContentView(R.layout.settings);
        }
    }

    /**
     * This method is called when the activity is being resumed.
     * If the user account list is not empty, the layout is set to R.layout.user_account,
     * and the user accounts are displayed in a ListView with an OnItemClickListener set to onListClick.
     * Additionally, an Add User Account button is set up with the OnClickListener set to addUserAccount.
     * If the user account list is empty, the layout is set to R.layout.settings.
     */
    @Override
    public void onResume() {
        super.onResume();
        // Repeats the onCreate setup so the screen reflects accounts added or removed in Settings.
        // Each pass builds and attaches a fresh adapter, and the one it replaces stops listening
        // to the shared model.
        if (MobilePortalModel.getUserAccountList().size() > 0) {
            setContentView(R.layout.user_account);
            ListView list = (ListView) findViewById(R.id.useraccounts);
            MPApplication.mpm.deleteObserver(adapter);
            adapter = new UserAccountAdapter();
            list.setAdapter(adapter);
            list.setOnItemClickListener(onListClick);

            Button addUserButton = (Button) findViewById(R.id.addUserAccount);
            addUserButton.setOnClickListener(addUserAccount);

        } else {
            setContentView(R.layout.settings);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        MPApplication.mpm.deleteObserver(adapter);
    }

    /**
     * Holds the three text views of one account row.
     */
    static class MPUserAccountHolder{
        private TextView username = null;
        private TextView districtName = null;
        private TextView studentNames = null;

        /**
         * Constructor for the MPUserAccountHolder class.
         *
         * @param row the view that represents the user account
         */
        MPUserAccountHolder(View row){
            username=(TextView)row.findViewById(R.id.username);
            districtName=(TextView)row.findViewById(R.id.districtName);
            studentNames=(TextView)row.findViewById(R.id.studentNames);
        }

        /**
         * Populates the user account holder with data from a UserAccount object.
         *
         * @param user the UserAccount object to get data from
         */
        void populateFrom(UserAccount user){
            // Student names are looked up by the account's row ID, not taken from the UserAccount
            // object.
            studentNames.setText(MobilePortalModel.getStudentFirstNames(user.getRowID()));
            districtName.setText(user.getDistrictName());
            // The label is added here, so the stored username holds only the name itself.
            username.setText("Username: " + user.getUsername());
        }
    }

    /**
     * Wraps the model's account list and refreshes itself whenever the shared model notifies its
     * observers.
     */
    class UserAccountAdapter extends ArrayAdapter<UserAccount> implements Observer {
        /**
         * Constructor for the UserAccountAdapter class.
         *
         * The User Account Adapter extends the ArrayAdapter for UserAccount objects,
         * and implements the Observer class.
         */
        UserAccountAdapter(){
            super(UserAccountActivity.this, R.layout.user_account_row, MobilePortalModel.getUserAccountList());
            // Registers with the shared model so that model notifications refresh this list
            // through update.
            MPApplication.mpm.addObserver(this);
        }

        /**
         * Retrieves a UserAccount object from the user account list at the specified position.
         * @param position the position of the user account in the user account list
         * @return the UserAccount object at the specified position in the user account list
         */
        public UserAccount getItemAtPosition(int position) {
            // Reads the model's list at the moment of the click, rather than a copy taken when the
            // adapter was built.
            return MobilePortalModel.getUserAccountList().get(position);
        }

        /**
         * Override method for the getView() method of ArrayAdapter.
         * This method is used to get a View for each data item at the specified position in the Adapter.
         * The View is either reused (if possible) or created (if necessary).
         * @param position the position of the data item whose view we want.
         * @param convertView the old view to reuse, if possible.
         * @param parent the parent that this view will eventually be attached to.
         * @return the View corresponding to the data at the specified position.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View row = convertView;

            if(row==null){
                LayoutInflater inflater = getLayoutInflater();
                row = inflater.inflate(R.layout.user_account_row, parent, false);
            }

            MPUserAccountHolder holder = new MPUserAccountHolder(row);
            row.setTag(holder);

            List<UserAccount> users = MobilePortalModel.getUserAccountList();

            // With zero accounts, the row is returned without any text set.
            if (users.size() > 0) {
                UserAccount user = users.get(position);
                holder.populateFrom(user);
            }

            return(row);
        }

        /**
         * This method is called whenever the observed object is changed.
         * It is called on the observer when a change is made to the observed model.
         *
         * @param o the observable object.
         * @param arg the argument passed to the notifyObservers method.
         */
        @Override
        public void update(Observable o, Object arg) {
            // Redraws the rows from the current list contents after any model notification.
            notifyDataSetChanged();
        }
    }

    //open the settings for the account the user taps on
    private AdapterView.OnItemClickListener onListClick = new AdapterView.OnItemClickListener() {
        /**
        * onItemClick is an event handler that is called when a user clicks on an item in the UserAccountActivity's ListView.
        * This method is responsible for starting a new activity, Settings, and passing the selected user's ID as an extra.
        * @param parent The AdapterView where the click happened.
        * @param view The view within the AdapterView that was clicked (this will be a view provided by the adapter).
        * @param position The position of the view in the adapter.
        * @param id The row id of the item that was clicked.
        */
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The position comes from the list view and maps to the same index in the model's
            // account list.
            UserAccount user = adapter.getItemAtPosition(position);

            Intent i = new Intent(UserAccountActivity.this, Settings.class);
            // Settings receives the account's row ID under CONTEXT_USER_ID, which identifies the
            // account to edit.
            i.putExtra(CONTEXT_USER_ID, user.getRowID());
            startActivity(i);
        }
    };

    //open the settings without an account when the user taps on Add User Account
    private View.OnClickListener addUserAccount = new View.OnClickListener() {
        /**
        * This method listens for a click event and then starts a new intent (in this case, the Settings class) from the current activity.
        * @param v The view that was clicked.
        */
        @Override
        public void onClick(View v) {
            // Settings is started without the CONTEXT_USER_ID extra.
            Intent i = new Intent(UserAccountActivity.this, Settings.class);
            startActivity(i);
        }
    };

}
