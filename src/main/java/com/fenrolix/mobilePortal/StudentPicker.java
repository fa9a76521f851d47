package com.fenrolix.mobilePortal;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.fenrolix.mobilePortal.data.Enrollment;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the locally stored enrollments, sets the one the user taps as the current student context,
 * then closes the screen.
 */
public class StudentPicker extends Activity {
    List<Enrollment> enrList = new ArrayList<Enrollment>();
    MPApplication app;
    MPStudentPickerAdapter adapter;

    @Override
    /**
     * Called when the activity is first created. This method initializes the activity view and sets up
     * the student picker adapter for selecting a student from a list.
     *
     * @param savedInstanceState a Bundle object containing the activity's previously saved state. It can be null if the activity is being created for the first time.
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        app = (MPApplication) getApplication();
        setContentView(R.layout.student_picker);

        // This must run before the adapter is built at line 41. The adapter is constructed over
        // enrList and keeps that list reference, so it would otherwise show the initial empty
        // list.
        enrList = MobilePortalModel.getEnrDBAdapter().getList();

        ListView list = (ListView) findViewById(R.id.students);
        adapter = new MPStudentPickerAdapter();
        list.setAdapter(adapter);
        list.setOnItemClickListener(setStudentContext);
    }

    //Person has selected a student, set the student context, and end the activity.
    private AdapterView.OnItemClickListener setStudentContext = new AdapterView.OnItemClickListener() {
        /**
         * This method is called when a user clicks on an item in the list. It logs a custom event to Answers, sets the user's student context to the selected item,
         * notifies observers if the model has changed, and ends the activity.
         *
         * @param parent the AdapterView where the click happened
         * @param view the view within the AdapterView that was clicked
         * @param position the position of the view in the list
         * @param id the row id of the item that was clicked
         */
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Answers.getInstance().logCustom(new CustomEvent("Select Student"));

            // The position indexes enrList directly. It matches the adapter's rows only because
            // the adapter wraps this same list object.
            Enrollment enr = enrList.get(position);
            MobilePortalModel.setCurrentContext(enr);
            // Observers are notified only when the model reports hasChanged as true after the
            // context is set.
            if (MPApplication.mpm.hasChanged()) MPApplication.mpm.notifyObservers();

            // Leaving right after the context is set returns the user to the previous screen with
            // the new student in effect.
            end();
        }
    };

    //Leaves the activity using the default back behavior.
    public void end() {
        // Uses the superclass back handling, so the activity finishes as if Back had been pressed.
        super.onBackPressed();
    }

    /**
     * Holds the two text views of one picker row.
     */
    static class MPComponentHolder{
        private TextView studentName = null;
        private TextView calendar = null;

        /**
         * Constructor for MPComponentHolder.
         *
         * @param row the View containing the holder
         */
        MPComponentHolder(View row){
            studentName=(TextView)row.findViewById(R.id.studentName);
            calendar=(TextView)row.findViewById(R.id.calendar);
        }

        /**
         * Populates the student name and calendar fields of the holder with the corresponding values of the Enrollment object.
         *
         * @param e the Enrollment object containing the student name and calendar name
         */
        void populateFrom(Enrollment e){
            studentName.setText(e.getStudentName());
            calendar.setText(e.getCalendarName());
        }
    }

    class MPStudentPickerAdapter extends ArrayAdapter<Enrollment> {
        /**
        * Constructor for the MPStudentPickerAdapter class.
        */
        MPStudentPickerAdapter(){
            // Passes enrList itself, so the adapter's count and items follow that list object.
            // Assigning a new list to enrList after this point would not reach the adapter.
            super(StudentPicker.this, R.layout.student_picker_row, enrList);
        }

        /**
         * Overrides the getView method to provide a view for the StudentPicker.
         * @param position The position of the item within the adapter's data set.
         * @param convertView The old view to reuse, if possible.
         * @param parent The parent that this view will eventually be attached to.
         * @return A View corresponding to the data at the specified position.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View row = convertView;

            if (row == null) {
                LayoutInflater inflater = getLayoutInflater();
                row = inflater.inflate(R.layout.student_picker_row, parent, false);
            }

            // A new holder is built on every call, even for a recycled row. The tag is written
            // here but not read in this class.
            MPComponentHolder holder = new MPComponentHolder(row);
            row.setTag(holder);

            // The position comes from the list view and must be below enrList.size(), which holds
            // while the adapter wraps the same list.
            Enrollment e = enrList.get(position);
            holder.populateFrom(e);

            return(row);
        }
    }
}
