/*
 * Builds a SQL WHERE-clause string step by step in one StringBuilder that is never reset. Each
 * condition method turns a column name, an operator and a value into text, appends it to the
 * buffer and returns this, so calls can be chained. AND and OR must be called between conditions,
 * because no connector is inserted automatically. toString and getQueryString return the text
 * built so far.
 */
package com.fenrolix.mobilePortal.db;

import java.util.Date;

public class QueryBuilder {

    /**
     * Each operator token includes its own surrounding spaces, so createExpression can join a
     * column, a token and a value without adding spaces of its own.
     */
    private enum Expression {
        EQUAL(" = "),
        IN(" in "),
        AND(" AND "),
        OR(" OR "),
        NOT_EQUAL(" != "),
        GREATER_THAN(" > "),
        GREATER_THAN_EQUAL(" >= "),
        LESS_THAN(" < "),
        LESS_THAN_EQUAL(" <= "),
        IS_NULL(" IS NULL ");

        private String expressionValue;

        private Expression(String expression) {
            this.expressionValue = expression;
        }
    }

    /**
     * Each builder grows for its whole life. Reusing one builder for a second query appends to the
     * first query's text.
     */
    private StringBuilder query = new StringBuilder();


    /**
     * IS_NULL takes no value, so it is the way to test for null here. Passing null to EQUALS
     * produces the literal text = null.
     */
    public QueryBuilder IS_NULL(String columnName) {
        query.append(createExpression(columnName, Expression.IS_NULL));
        return this;
    }


    /**
     * A condition is appended without the padding that appendToQuery adds. For example,
     * EQUALS("a", 1).AND().EQUALS("b", "x") builds a = 1  AND  b = 'x', whereas two EQUALS calls
     * in a row with no AND() between them run together as a = 1b = 'x'.
     */
    public QueryBuilder EQUALS(String columnName, Object value) {
        query.append(createExpression(columnName, Expression.EQUAL, value));
        return this;
    }

    public QueryBuilder GREATER_THAN(String columnName, Object value) {
        query.append(createExpression(columnName, Expression.GREATER_THAN, value));
        return this;
    }

    public QueryBuilder GREATER_THAN_EQUAL(String columnName, Object value) {
        query.append(createExpression(columnName, Expression.GREATER_THAN_EQUAL, value));
        return this;
    }

    public QueryBuilder LESS_THAN(String columnName, Object value) {
        query.append(createExpression(columnName, Expression.LESS_THAN, value));
        return this;
    }

    public QueryBuilder LESS_THAN_EQUAL(String columnName, Object value) {
        query.append(createExpression(columnName, Expression.LESS_THAN_EQUAL, value));
        return this;
    }

    public QueryBuilder AND() {
        appendToQuery(Expression.AND.expressionValue);
        return this;
    }

    public QueryBuilder OR() {
        appendToQuery(Expression.OR.expressionValue);
        return this;
    }

    /**
     * The values are rendered by valueAsString and joined with commas. For example, IN("id", 1, 2,
     * 3) appends  id in (1,2,3) . With no values the result is id in ().
     */
    public QueryBuilder IN(String columnName, Object... values) {
        StringBuilder sb = new StringBuilder(columnName + Expression.IN.expressionValue);

        sb.append("(");

        for (int i = 0; i < values.length; i++) {
            String value = valueAsString(values[i]);
            sb.append(value);

            if (i < values.length - 1)
                sb.append(",");
        }

        sb.append(")");
        appendToQuery(sb.toString());
        return this;
    }

    /**
     * Generates the requested expression for the columnName constituting a part of the query
     * string
     */
    private String createExpression(String columnName, Expression expression, Object value) {
        return columnName + expression.expressionValue + valueAsString(value);
    }

    private String createExpression(String columnName, Expression expression) {
        return columnName + expression.expressionValue;
    }

    /**
     * A Date becomes its epoch milliseconds, so date comparisons only match columns stored as
     * millisecond numbers. A String is quoted. Any other value, including null, uses
     * String.valueOf, so numbers appear unquoted and null becomes null.
     */
    private String valueAsString(Object value) {
        String s;

        if (value instanceof Date) {
            Date date = (Date) value;
            s = String.valueOf(date != null ? date.getTime() : 0);
        } else if (value instanceof String) {
            s = appendSingleQuote((String) value);
        } else {
            s = String.valueOf(value);
        }

        return s;
    }

    /**
     * Append data to the current query string. This function is used internally but may be useful
     * for SQLite functions that are not explicitly handled in this implementation.
     */
    public void appendToQuery(String value) {
        // This path pads the value with a space on each side, which keeps AND, OR and IN text
        // apart from the neighbouring conditions.
        query.append(padSpacing(value));
    }

    public String getQueryString() {
        return toString();
    }

    @Override
    public String toString() {
        return query.toString();
    }

    // Quotes a string literal, doubling embedded single quotes
    private String appendSingleQuote(String value) {
        // For example, the value O'Brien becomes 'O''Brien', which keeps the apostrophe from
        // ending the SQL string literal.
        return "'" + value.replace("'", "''") + "'";
    }

    private String padSpacing(String value) {
        return " " + value + " ";
    }

}
