/*
 * Generic helper over ORMLite DAOs obtained from the DataBaseHelper singleton. Every method looks
 * up the Dao for the given class or the object's class, runs one operation, and on SQLException
 * prints the stack trace and returns a fallback: -1 for counts, false, an empty list or null.
 * Callers therefore can't tell a database error from an empty result.
 */
package com.cylavel.web_albums.photos.application.file;

import android.annotation.TargetApi;
import android.content.ContentValues;
import android.content.Context;
import android.os.Build;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class GeneralDao<T> {

	private static final String TAG = "GeneralDao";
	private DataBaseHelper dbHelper;
	private Context context;
	
	public GeneralDao(Context context) {
		this.context=context;
		dbHelper = DataBaseHelper.getInstance(context);
	}


	@SuppressWarnings("unchecked")
	public int create(T object) {
		int ret=-1;
		try {
			Dao dao= dbHelper.getDao(object.getClass());
			ret=dao.create(object);
		} catch (SQLException e) {
			e.printStackTrace();
		}

		return ret;
	}


	/**
	 * A row counts as existing only when it matches all entries of fieldValues; the object is used
	 * just to pick the table.
	 */
	public boolean exists(T object,Map<String, Object> fieldValues){
		boolean ret=false;
		try {
			Dao dao= dbHelper.getDao(object.getClass());
			List list=dao.queryForFieldValues(fieldValues);
			if(list.size()>0) {
				ret =true;
			}else{
				ret =false;
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}

		return ret;

	}




	/**
	 * Inserts only when no row matches fieldValues; returns -1 both when a match exists and on
	 * error, so -1 alone doesn't mean failure.
	 */
	public int createIfNotExists(T object, Map<String,Object> fieldValues) {
		int ret=-1;
		try {
			Dao dao= dbHelper.getDao(object.getClass());


			List list=dao.queryForFieldValues(fieldValues);
			if(list.size()<1) {
				ret=dao.create(object);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return ret;
	}
	/**
	 * Returns rows whose fieldName column equals value, or an empty list on error.
	 */
	public List<T> queryForEq(Class<T> clazz,String fieldName,Object value) {
		List<T> list=new ArrayList<T>();
		Dao<T,Integer> dao;
		try {
			dao = dbHelper.getDao(clazz);
			list=dao.queryForEq(fieldName, value);
		} catch (SQLException e) {
			e.printStackTrace();
		}


		return list;
	}
	/**
	 * Builds a WHERE fieldName IN (value...) query; FileService uses it with MD5 keys to find
	 * files already stored.
	 */
	public List<T> queryInList(Class<T> clazz,String fieldName,List<String> value) {
		List<T> list=new ArrayList<T>();
		Dao<T,Integer> dao;
		QueryBuilder<T,Integer> queryBuilder;
		try {
			dao = dbHelper.getDao(clazz);
			queryBuilder = dao.queryBuilder();
			queryBuilder.where().in(fieldName, value);
			list=queryBuilder.query();
		} catch (SQLException e) {
			e.printStackTrace();
		}


		return list;
	}



	@SuppressWarnings("unchecked")
	public T queryForFirst(Class<T> clazz) {
		T object=null;
		Dao<T,Integer> dao;
		QueryBuilder<T, Integer> builder;
		try {
			dao = dbHelper.getDao(clazz);
			builder=dao.queryBuilder();
			object=builder.queryForFirst();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return object;
	}

	/**
	 * Deletes by primary key; the object only selects the table, and its own id is ignored.
	 */
	public int removeById(T object,int id){
		int ret=-1;
		try {
			Dao dao= dbHelper.getDao(object.getClass());
			ret=dao.deleteById(id);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return ret;
	}


	/**
	 * Updates the row whose id matches the object's id field; returns the number of rows changed.
	 */
	public int update(T object ) {
		int ret=-1;
		Dao dao;
		try {
			dao = dbHelper.getDao(object.getClass());

			ret=dao.update(object);
		} catch (SQLException e) {
			e.printStackTrace();
		}

		return ret;
	}


	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public int update(Class<T> clazz,ContentValues contentValues,String whereField,Object whereValue){
		int ret=-1;
		Dao dao;
		try {
			dao = dbHelper.getDao(clazz);
			UpdateBuilder up= dao.updateBuilder();
			up.where().eq(whereField,whereValue);
			Set<String> keys= contentValues.keySet();

			for(String key:keys) {
				up.updateColumnValue(key, contentValues.get(key));
			}
			ret=up.update();
		} catch (SQLException e) {
			e.printStackTrace();
		}

		return ret;
	}

    /**
     * Loads every row of the table; FileService reads it once in initService.
     */
    public List<T> queryForAll (Class<T> clazz){

        List<T> list=new ArrayList<T>();
        Dao<T,Integer> dao;
        try {
            dao = dbHelper.getDao(clazz);
            list=dao.queryForAll();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return list;
    }
}
