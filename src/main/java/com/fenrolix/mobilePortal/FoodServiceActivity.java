/*
 * Shows the current student's food service account name, number and balance, or a message when no
 * account row is found. The layout and content are built in onResume rather than onCreate, so each
 * return to the screen reloads the account. The account is fetched through MobilePortalModel's
 * account adapter, using the row ID stored on the current student.
 */
package com.fenrolix.mobilePortal;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.fenrolix.mobilePortal.data.FoodServiceAccount;
import com.fenrolix.mobilePortal.data.Student;
import com.fenrolix.mobilePortal.db.FoodServiceAccountAdapter;
import com.fenrolix.mobilePortal.util.ViewUtil;

import java.util.Formatter;
import java.util.Locale;

public class FoodServiceActivity extends Activity {
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    
    @Override
    protected void onResume()
    {
        super.onResume();

        setContentView(R.layout.foodservice_dtl);
        ViewUtil.populatePageTitle(this, R.string.mp_title_foodservice);

        Student stu = MobilePortalModel.getCurrentStudent();
        FoodServiceAccountAdapter fsad = MobilePortalModel.getFoodServiceAccountAdapter();
        // A null result from this lookup selects the no-account layout below.
        FoodServiceAccount fsa = fsad.getRowById(stu.getFoodServiceAccount_RowId());

        if (fsa != null) {
            TextView tvAcctName = (TextView) findViewById(R.id.ui_fs_accountName);
            TextView tvAcctNbr = (TextView) findViewById(R.id.ui_fs_accountNbr);
            TextView tvAcctBal = (TextView) findViewById(R.id.ui_fs_accountBalance);
            float acctBal = fsa.getAccountBalance();
            StringBuilder sb = new StringBuilder();
            // Uses US formatting with comma grouping and two decimals, so a balance of 1234.5 is
            // shown as "$ 1,234.50".
            Formatter formatter = new Formatter(sb, Locale.US);
            formatter.format("$ %,.2f", acctBal);

            tvAcctBal.setText(sb.toString());
            tvAcctName.setText(fsa.getAccountName());
            tvAcctNbr.setText(fsa.getAccount());
        } else {
            // Replacing the layout discards the title set above, so it is set again on the new
            // views.
            setContentView(R.layout.foodservice_none);
            ViewUtil.populatePageTitle(this, R.string.mp_title_foodservice);

            TextView msg = (TextView) findViewById(R.id.noFoodService);
            msg.setText(R.string.no_foodService_msg);
            msg.setVisibility(View.VISIBLE);
        }
    }
}
