/*
 * Writes FoodServiceAccount rows by turning an entity into ContentValues keyed by the
 * FoodServiceAccount column constants and handing them, with the entity, to the base class's
 * executeInsert or executeUpdate; the table name also comes from
 * FoodServiceAccount.DATABASE_TABLE.
 */
package com.fenrolix.mobilePortal.db;

import android.content.ContentValues;
import android.content.Context;

import com.fenrolix.mobilePortal.data.FoodServiceAccount;

public class FoodServiceAccountAdapter extends CampusBaseAdapter<FoodServiceAccount> {

    public FoodServiceAccountAdapter(Context context) {
        super(context, FoodServiceAccount.class, FoodServiceAccount.DATABASE_TABLE);
    }

    public void insert(FoodServiceAccount foodServiceAccount) {

        ContentValues contentValues = this.convertToContentValues(foodServiceAccount);
        this.executeInsert(foodServiceAccount, contentValues);

    }

    public void update(FoodServiceAccount foodServiceAccount) {
        ContentValues contentValues = this.convertToContentValues(foodServiceAccount);
        this.executeUpdate(foodServiceAccount, contentValues);
    }

    @Override
    public ContentValues convertToContentValues(FoodServiceAccount foodServiceAccount) {
        // Only the four data columns are put; no _id key is included in these values, and insert
        // and update both build the same full set.
        ContentValues cv = new ContentValues();
        cv.put(FoodServiceAccount.KEY_ACCOUNT, foodServiceAccount.getAccount());
        cv.put(FoodServiceAccount.KEY_ACCOUNT_BALANCE, foodServiceAccount.getAccountBalance());
        cv.put(FoodServiceAccount.KEY_ACCOUNT_NAME, foodServiceAccount.getAccountName());
        cv.put(FoodServiceAccount.KEY_USERID, foodServiceAccount.getUser_id());


        return cv;
    }

}
