/*
 * Stores Term rows through the inherited insert and update helpers, and picks the term ID to show
 * for a user and school structure. Both insert and update build their values with
 * convertToContentValues. getTermID runs up to three queries through the inherited getList, each
 * narrower case tried first, and returns 0 when none matches.
 */
package com.fenrolix.mobilePortal.db;

import android.content.ContentValues;
import android.content.Context;

import com.fenrolix.mobilePortal.data.Term;

import java.util.Date;
import java.util.List;

public class TermDBAdapter extends CampusBaseAdapter<Term> {
    public TermDBAdapter(Context context) {
        super(context, Term.class, "Term");
    }

    @Override
    public void insert(Term term) {
        ContentValues cv = convertToContentValues(term);

        executeInsert(term, cv);
    }

    @Override
    public void update(Term term) {
        ContentValues cv = convertToContentValues(term);

        executeUpdate(term, cv);
    }

    @Override
    public ContentValues convertToContentValues(Term term) {
        ContentValues initialValues = new ContentValues();

        initialValues.put("user_id", term.getUser_id());
        initialValues.put("structureID", term.getStructureID());
        initialValues.put("termScheduleID", term.getTermScheduleID());
        initialValues.put("termID", term.getTermID());
        initialValues.put("name", term.getName());
        initialValues.put("seq", term.getSeq());
        // Dates go through the base class's dateToContentValue so the stored form matches what the
        // date comparisons in getTermID expect.
        initialValues.put("startDate", dateToContentValue(term.getStartDate()));
        initialValues.put("endDate", dateToContentValue(term.getEndDate()));
        initialValues.put("currentTerm", term.isCurrentTerm());
        initialValues.put("isPrimary", term.isPrimary());

        return initialValues;
    }

    /**
     * Uses the current moment as the reference date.
     */
    public int getTermID(long user_id, int structureID) {
        Date today = new Date();

        return getTermID(user_id, structureID, today);
    }

    /**
     * Rules in order: a term that spans the date; else the upcoming term with the lowest seq; else
     * the term with the highest seq. For example, with seq 1 and seq 2 both ending before the
     * date, the first two queries find nothing and seq 2 is returned.
     */
    public int getTermID(long user_id, int structureID, Date date) {
        // Stays 0 when the user has no terms for this structure.
        int termID = 0;

        // First look for a term containing the date, primary terms first
        QueryBuilder query = new QueryBuilder();
        query.EQUALS("user_id", user_id)
                .AND()
                .EQUALS("structureID", structureID)
                .AND()
                .LESS_THAN_EQUAL("startDate", date)
                .AND()
                .GREATER_THAN_EQUAL("endDate", date);
        // Both bounds are inclusive, so a date equal to a term's start or end still counts as
        // inside it.
        List<Term> priTerms = getList(query, "isPrimary", SortOrder.DESC);

        if (priTerms != null && priTerms.size() > 0) {
            termID = priTerms.get(0).getTermID();
        } else {
            // Otherwise, take the first term starting after the date
            QueryBuilder query2 = new QueryBuilder();
            query2.EQUALS("user_id", user_id)
                    .AND()
                    .EQUALS("structureID", structureID)
                    .AND()
                    .GREATER_THAN("startDate", date);
            // Upcoming terms are ranked by seq, not by startDate, so the lowest sequence wins even
            // if a later-numbered term starts sooner.
            List<Term> terms = getList(query2, "seq", SortOrder.ASC);

            if (!terms.isEmpty()) {
                termID = terms.get(0).getTermID();
            } else {
                // Fall back to the user's last term of the structure by sequence, if one is found
                QueryBuilder query3 = new QueryBuilder();
                query3.EQUALS("user_id", user_id).AND().EQUALS("structureID", structureID);
                // Reached only when every term has already started; the highest seq is taken as
                // the latest one.
                List<Term> descTerms = getList(query3, "seq", SortOrder.DESC);

                if (!descTerms.isEmpty()) {
                    termID = descTerms.get(0).getTermID();
                }
            }
        }

        return termID;
    }
}
