package com.fenrolix.mobilePortal.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.fenrolix.mobilePortal.data.CampusModel;
import com.fenrolix.mobilePortal.util.MpLog;
import com.fenrolix.mobilePortal.util.TimerLog;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * A CampusBaseAdapter is the recommended way to implement a database adapter that
 * performs CRUD operations for a specific model data class.<br>
 * Usage should be as follows:<br><br>
 * <code>
 * public class DayDBAdapter extends CampusBaseAdapter<Day> {<br>
 * <br>
 * public DayDBAdapter(final Context context){<br>
 * super(context, Day.class, "Day");<br>
 * }<br>
 * <br>
 * public void insert(Day model) {<br>
 * //convert all "primitve" (other than Date) to ContentValues<br>
 * ContentValues initialValues = new ContentValues();<br>
 * //convert Date to long<br>
 * <br>
 * //perform the insert<br>
 * executeInsert(model, initialValues);
 * <br>
 * }<br>
 * <br>
 * }
 * <br>
 *  </code>
 *  
 * @param <T> A class extending CampusModel
 */
public abstract class CampusBaseAdapter<T extends CampusModel> implements CampusAdapterInterface<T>{
	
	public enum SortOrder {ASC, DESC};
	
	/**
	 * The helper and both handles are static, so every adapter instance in the process shares one
	 * pair of connections; only the first constructor creates them.
	 */
	protected static DbHelper dbHelper;
	protected static SQLiteDatabase dbForWrite;
	protected static SQLiteDatabase dbForRead;
	private String DATABASE_TABLE_NAME; 
	protected Context context; 
	/**
	 * When true, closeDB closes the shared write handle after each write; openDB reopens it on the
	 * next call.
	 */
	private static boolean selfManageConnection = false;
	/**
	 * Cache of persisted fields per model class, filled lazily.
	 */
	private static HashMap<Class<? extends CampusModel>, List<Field>> ReflectedCampusModel = new HashMap<Class<? extends CampusModel>, List<Field>>();
	private List<Field> fieldList;
	private Class<T> underlyingModelClass;
		
	public CampusBaseAdapter(Context context, Class<T> campusModelClass, String dataBaseTableName){
		
		this.context = context;
		underlyingModelClass = campusModelClass;		
		if(null == dbHelper) dbHelper = new DbHelper(context);
		if(null == dbForWrite) dbForWrite = dbHelper.getWritableDatabase();
		if(null == dbForRead) dbForRead = dbHelper.getReadableDatabase();
		DATABASE_TABLE_NAME = dataBaseTableName;
		
		initializeFieldList();
		
	}
	
	public static void selfManageConnection(boolean selfManageConnection){
		CampusBaseAdapter.selfManageConnection = selfManageConnection;
	}
	
	/**
	 * Builds the list of fields mapped to columns: transient, static, volatile and final fields
	 * are left out.
	 */
	public void initializeFieldList(){
		
		fieldList = ReflectedCampusModel.get(underlyingModelClass);
		
		// Nothing in this method stores the new list back into ReflectedCampusModel, so each
		// adapter instance reflects over the class again.
		if(null == fieldList){
			
			fieldList = new ArrayList<Field>();
			Field[] declareFields = underlyingModelClass.getDeclaredFields();
			
			for(int i=0;i<declareFields.length;i++){
				
				Field fld = declareFields[i];
				//now check modifiers
				int mod =fld.getModifiers();
				if (Modifier.isTransient(mod)) {// skip fields that are "nodb"     
				} else if (Modifier.isStatic(mod)) {
				} else if (Modifier.isVolatile(mod)) {
				} else if (Modifier.isFinal(mod)) {      
				} else {
					//Otherwise, include the field
					fld.setAccessible(true);
					fieldList.add(fld);
				}  
				 
			}
			
		}
	}
	
	/**
	 * Convenience method to be used by derived database adapters when inserting Date into contentValues
	 * @param date to convert
	 * @return long timeinmillis
	 */
	protected long dateToContentValue(Date date){
		
		long value = date != null ? date.getTime() : 0;
		return value;
	}
	
	/**
	 * Writes contentValues as a new row and stores the resulting row id on the model; returns -1
	 * if SQLite rejected the row, or 0 if an exception was thrown before insert returned.
	 */
	public long executeInsert(final T model, ContentValues contentValues) {
		
		String timerKey = "Database:executeInsert";
		TimerLog timerLog = MpLog.timerBeginForAcumulate(timerKey);
		long rowID = 0;
		openDB();

		try {
			rowID = dbForWrite.insert(DATABASE_TABLE_NAME, null, contentValues);
			model.setRowID(rowID);
		} catch (Exception e) {
			MpLog.e("SQLite exception: ", e);
		} finally {
			closeDB();
		}

		// insert reports failure by returning -1 rather than throwing, so it is logged here.
		if (rowID == -1) {
			MpLog.dataError(DATABASE_TABLE_NAME, null, "SQLite exception: error inserting record for ");
		}

		MpLog.timerEndAndAccumulate(timerLog);
		
		return rowID;
	}
	
	/**
	 * Updates the row whose _id equals the model's row id; models without a positive row id are
	 * logged and skipped without touching the database.
	 */
	public void executeUpdate(final T model, ContentValues contentValues) {
		
		long rowID = model.getRowID();
		
		if (rowID <= 0) {
			MpLog.dataError(model.getDataBaseTableName(), CampusModel.ROW_ID, "record does not have a rowID, does not " + " exist? table: ");
			return;
		}
		
		openDB();
		// The _id column is set to its own value, so the update never moves the row to another id.
		contentValues.put(CampusModel.ROW_ID, rowID);
		
		try {
			if(dbForWrite == null || !dbForWrite.isOpen())
			{
				dbForWrite = dbHelper.getWritableDatabase();
				dbForWrite.update(DATABASE_TABLE_NAME, contentValues, "_id=" + rowID, null);
			}else{
				dbForWrite.update(DATABASE_TABLE_NAME, contentValues, "_id=" + rowID, null);
			}
			
		} catch (Exception e) {
			MpLog.e("SQLite exception: ", e);
		} finally {
			closeDB();
		}
	}
	
	protected void openDB() {
		if(dbForWrite == null || !dbForWrite.isOpen()) dbForWrite = dbHelper.getWritableDatabase();
	}//end method
	
	protected void closeDB() {
		// Closes only when self-managing; otherwise the shared write connection stays open for
		// other adapters.
		if(dbForWrite.isOpen() && selfManageConnection){
			dbForWrite.close();
		}
	}//end method
	
	protected void openReadDB() {
		// The read handle is reopened from getWritableDatabase, so after the first close reads and
		// writes go through the same kind of connection.
		if(dbForRead == null || !dbForRead.isOpen()) dbForRead = dbHelper.getWritableDatabase();
	}//end method
	
	/**
	 * Always closes the shared read handle, unlike closeDB; the next read reopens it through
	 * openReadDB.
	 */
	protected void closeReadDB() {
		if(dbForRead.isOpen()){
			dbForRead.close();
		}
	}//end method
	
	/**
	 * Convenience method to delete from the DATABASE_TABLE_NAME table,
	 * where the rowID = rowID
	 * @param  rowID the (_id) to delete
	 */
	public void deleteRowById(long rowID) {
		
		openDB();
		
		QueryBuilder query = new QueryBuilder();
		query.EQUALS(CampusModel.ROW_ID, rowID);
		
		try{
			dbForWrite.delete(DATABASE_TABLE_NAME, query.toString(), null);
		}catch(Exception e){
			MpLog.e("SQLite exception: ", e);
		}finally{
			closeDB();
		}
	}
	
	public void deleteAllByQuery(QueryBuilder query){
		openDB();
		
		try{
			dbForWrite.delete(DATABASE_TABLE_NAME, query.toString(), null);
		}catch(Exception e){
			MpLog.e("SQLite exception: ", e);
		}finally{
			closeDB();
		}
	}
	
	/**
	* Convenience method to fetch the first row from the
	* DATABASE_TABLE_NAME table
	* 
	* @return the first record, if exists
	*/
	public T getFirstRow() {
		
		String timerKey = "Database:getFirstRow";
		TimerLog timerLog = MpLog.timerBeginForAcumulate(timerKey);
		
		openReadDB();
		
		T campusModel = null;
		Cursor cursor = null;
		
		try{
			// Unordered DISTINCT query over the whole table, so "first" is whatever row SQLite
			// returns first.
			cursor = dbForRead.query(true, DATABASE_TABLE_NAME, null, null, null, null, null, null, null);
			
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				campusModel = convertCursorToModel(cursor);
			}
		}catch(Exception e){
			MpLog.e("SQLite exception: ", e);
		}finally{
			if (null != cursor) cursor.close();
			closeReadDB();
		}
		
		MpLog.timerEndAndAccumulate(timerLog);
		
		return campusModel;
	}//end method
	
	/**
	 * Convenience method to fetch the last row from the
	 * DATABASE_TABLE_NAME table 
	 * 
	 * @return the last record, if exists
	 */
	public T getLastRow() {
		
		openReadDB();
		
		T campusModel = null;
		Cursor cursor = null;
		
		try{
			cursor = dbForRead.query(true, DATABASE_TABLE_NAME, null, null, null, null, null, null, null);
			
			if (cursor != null && cursor.getCount() > 0) {
				
				cursor.moveToLast();
				campusModel = convertCursorToModel(cursor);
			}
		}catch(Exception e){
			MpLog.e("SQLite exception: ", e);
		}finally{
			if (null != cursor) cursor.close();
			closeReadDB();
		}
		
		return campusModel;
	}//end method
	
	/**
	* Convenience method to fetch a row by rowID
	* 
	* @param  rowID the (_id) to fetch
	* @return the matching record if exists
	*/
	public T getRowById(long rowID) {
		
		String timerKey = "Database:getRowById";
		TimerLog timerLog = MpLog.timerBeginForAcumulate(timerKey);
		
		openReadDB();
		
		T campusModel = null;	
		QueryBuilder query = new QueryBuilder();
		query.EQUALS(CampusModel.ROW_ID, rowID);
		Cursor cursor = null;
		
		try{
			cursor = dbForRead.query(true, DATABASE_TABLE_NAME, null, query.toString(), null, null, null, null, null);
			
			// Only the first match is converted if the where clause returns several rows.
			if (cursor != null && cursor.getCount() > 0) {				
				cursor.moveToFirst();
				campusModel = convertCursorToModel(cursor);
			}
		}catch(Exception e){
			MpLog.e("SQLite exception: ", e);
		}finally{
			if (null != cursor) cursor.close();
			closeReadDB();
		}
		
		MpLog.timerEndAndAccumulate(timerLog);
		
		return campusModel;
	}//end method
	
	/**
	* Convenience method to fetch a row by query
	* 
	* @param  query where clause
	* @return first matching record
	*/	
	public T getRowByQuery(QueryBuilder query) {

		String timerKey = "Database:getRowByQuery";
		TimerLog timerLog = MpLog.timerBeginForAcumulate(timerKey);
			
		openReadDB();
		
		T campusModel = null;
		Cursor cursor = null;
		
		try{
			cursor = dbForRead.query(true, DATABASE_TABLE_NAME, null, query.toString(), null, null, null, null, null);
			
			if (cursor != null && cursor.getCount() > 0) {				
				cursor.moveToFirst();
				campusModel = convertCursorToModel(cursor);
			}
		}catch(Exception e){
			MpLog.e("SQLite exception: ", e);
		}finally{
			if (null != cursor) cursor.close();
			closeReadDB();
		}
		
		MpLog.timerEndAndAccumulate(timerLog);
		
		return campusModel;
	}//end method
	
	/**
	 * Execute a custom query
	 * 
	 * @param  sql sql to execute
	 * @return List<T> of matching records
	 */	
	public List<T> rawQuery(String sql) {
		
		openReadDB();
		
		List<T> modelList = new ArrayList<T>();
		Cursor cursor = null;
		
		try{
			cursor = dbForRead.rawQuery(sql, null);	
			if (cursor != null) {
				// On an empty result moveToFirst leaves the cursor after the last row, so the loop
				// body never runs and an empty list is returned.
				cursor.moveToFirst();
				while(!cursor.isAfterLast()){
					modelList.add(convertCursorToModel(cursor));
					cursor.moveToNext();
				}
			}
		}catch(Exception e){
			MpLog.e("SQLite exception: ", e);
		}finally{
			if (null != cursor) cursor.close();
			closeReadDB();
		}
		

		return modelList;
	}//end method
	
	public List<T> getList() {
		return getList(null, null, null);
	}//end method
	
	public List<T> getListByQuery(QueryBuilder query) {
		return getList(query, null, null);
	}//end method
	
	
	
	/**
	 * Returns a list of items from the DATABASE_TABLE_NAME table
	 * 
	 * @return list of items
	 */
	public List<T> getList(QueryBuilder query, String orderByField, SortOrder sortOrder) {
		
		String timerKey = "Database:getList";
		TimerLog timerLog = MpLog.timerBeginForAcumulate(timerKey);
		
		openReadDB();
		
		List<T> modelList = new ArrayList<T>();
		
		String selectionCriteria = null;
		
		if(query != null) selectionCriteria = query.toString();
		
		String orderBy = null;
		if(orderByField != null && sortOrder != null){
			if(sortOrder == SortOrder.ASC) orderBy = orderByField + " ASC";
			if(sortOrder == SortOrder.DESC) orderBy = orderByField + " DESC";
		}
		
		Cursor cursor = null;
		
		try{
			// distinct is true, so duplicate rows are returned once.
			cursor = dbForRead.query(true, DATABASE_TABLE_NAME, null, selectionCriteria, null, null, null, orderBy, null);
			
			if (cursor != null) {
				cursor.moveToFirst();
				while(!cursor.isAfterLast()){
					modelList.add(convertCursorToModel(cursor));
					cursor.moveToNext();
				}
			}
		}catch(Exception e){
			MpLog.e("SQLite exception: ", e);
		}finally{
			if (null != cursor) cursor.close();
			closeReadDB();
		}
		
		MpLog.timerEndAndAccumulate(timerLog);
		
		return modelList;
	}
	
	/**
	 * Returns grouped list of items from the DATABASE_TABLE_NAME table
	 * @return List<T> of matching records, empty if none or on error
	 */
	public List<T> getGroupByList(QueryBuilder query, String orderByField, SortOrder sortOrder, String groupBy){
		
		openReadDB();
		
		List<T> modelList = new ArrayList<T>();
		Cursor cursor = null;
		
		String selectionCriteria = null;
		
		if(query != null) selectionCriteria = query.toString();
		
		String orderBy = null;
		if(orderByField != null && sortOrder != null){
			if(sortOrder == SortOrder.ASC) orderBy = orderByField + " ASC";
			if(sortOrder == SortOrder.DESC) orderBy = orderByField + " DESC";
		}
		
		try{
			cursor = dbForRead.query(true, DATABASE_TABLE_NAME, null, selectionCriteria, null, groupBy, null,orderBy, null);
			
			if (cursor != null) {
				cursor.moveToFirst();
				while(!cursor.isAfterLast()){
					modelList.add(convertCursorToModel(cursor));
					cursor.moveToNext();
				}
			}
		}catch(Exception e){
			MpLog.e("SQLite exception: ", e);
		}finally{
			if (null != cursor) cursor.close();
			closeReadDB();
		}

		return modelList;
	}//end method
	
	/**
	 * convenience method to convert a cursor to a model item
	 * Note: fields must be declared precisely as the table column name
	 * @param cursor
	 * @return new model instance
	 */
	@SuppressWarnings("unchecked")
	private T convertCursorToModel(Cursor cursor){
		
		String timerKey = "Database:convertCursorToModel";
		TimerLog timerLog = MpLog.timerBeginForAcumulate(timerKey);
		
		T campusModel = null;
		
		try{
			
			campusModel = underlyingModelClass.newInstance();//this is a T instance now...
			
			//use the rowID accessor explicitly and take care of it now...
			campusModel.setRowID(cursor.getLong(cursor.getColumnIndexOrThrow(CampusModel.ROW_ID)));
			
			//now walk the remaining fields will take care of others...
			for(int i=0;i<fieldList.size();i++){
				
				Field fld = fieldList.get(i);
				//now check modifiers
				int mod =fld.getModifiers();
				// fieldList is already filtered by these modifiers, so this repeats the check.
				if (Modifier.isTransient(mod)) {// skip fields that are "nodb"     
				} else if (Modifier.isStatic(mod)) {
				} else if (Modifier.isVolatile(mod)) {
				} else if (Modifier.isFinal(mod)) {      
				} else {
					//Otherwise, include the field
					fld.setAccessible(true);
					String fieldName = fld.getName();
					String fieldType = fld.getType().getCanonicalName();
					
					// Matched by canonical type name; fields of any other type are left at their
					// constructor defaults.
					if(fieldType.equals("double")){
						fld.setDouble(campusModel, cursor.getDouble(cursor.getColumnIndexOrThrow(fieldName)));
					}else if(fieldType.equals("int")){
						fld.setInt(campusModel, cursor.getInt(cursor.getColumnIndexOrThrow(fieldName)));
					}else if(fieldType.equals("long")){
						fld.setLong(campusModel, cursor.getLong(cursor.getColumnIndexOrThrow(fieldName)));
					}else if(fieldType.equals("float")){
						fld.setFloat(campusModel, cursor.getFloat(cursor.getColumnIndexOrThrow(fieldName)));
					}else if(fieldType.equals("short")){
						fld.setShort(campusModel, cursor.getShort(cursor.getColumnIndexOrThrow(fieldName)));
					}else if(fieldType.equals("boolean")){
						//booleans are saved as Integers in the db
						int intVal = cursor.getInt(cursor.getColumnIndexOrThrow(fieldName));
						// Any positive integer reads as true; 0 and negative values read as false.
						fld.setBoolean(campusModel, intVal > 0);
					}else if(fieldType.equals("java.lang.String")){
						fld.set(campusModel, cursor.getString(cursor.getColumnIndexOrThrow(fieldName)));
					}else if(fieldType.equals("java.util.Date")){
						//converting in to a date
						long millis = cursor.getLong(cursor.getColumnIndexOrThrow(fieldName));
						Date date = new Date(millis);
						fld.set(campusModel, date);
					}
					
				}

				
			}
			
		}catch(Exception e){
			MpLog.e("reflection "+ e.getMessage(),e);
		}
		
		MpLog.timerEndAndAccumulate(timerLog);
		
		return campusModel;
	}
}
