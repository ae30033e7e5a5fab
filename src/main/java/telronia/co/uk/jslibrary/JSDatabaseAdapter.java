package telronia.co.uk.jslibrary;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.AbstractMap;
import java.util.List;

/**
 * Helper class that handles all database operations.
 */

public abstract class JSDatabaseAdapter 
{
	/**
	 * Every setter must be called before open(). The helper reads name and version when it is
	 * built, and the create or upgrade SQL when the database is first created or upgraded.
	 */
	private DatabaseHelper mDbHelper;
	private SQLiteDatabase mDatabase;
	
	private String mRowID;
	
	private String mDatabaseName;
	private int mDatabaseVersion;
	private String mDatabaseCreate;
	private String mDatabaseUpgrade;
	private String[] mDatabaseUpgradeArray;
	private int[] mDatabaseVersionArray;
	private String mDatabaseTable;
	private String mDatabaseReCreate;
	private String[] tableColumns;

	private Context mContext;

	public JSDatabaseAdapter(Context c) 
	{
		this.mContext = c;
		// The row ID column defaults to "_id" and is used only by updateData with an int row ID.
		this.mRowID = "_id";
	}

	public void setDatabaseName(String databaseName)
	{
		this.mDatabaseName = databaseName;
	}
	
	public void setRowID(String rowID)
	{
		this.mRowID = rowID;
	}

	public void setDatabaseVersion(int databaseVersion)
	{
		this.mDatabaseVersion = databaseVersion;
	}
	
	public void setDatabaseCreate(String databaseCreate)
	{
		this.mDatabaseCreate = databaseCreate;
	}

	public void setDatabaseUpgrade(String databaseUpgrade)
	{
		this.mDatabaseUpgrade = databaseUpgrade;
	}

	/**
	 * These are parallel arrays: upgradeTxt[i] runs when the stored version is below
	 * upgradeVer[i]. Both must have the same length and be in version order so the scripts apply
	 * in sequence.
	 */
	public void setDatabaseUpgradeMulti(String[] databaseUpgradeTxt, int[] databaseUpgradeVer)
	{
		this.mDatabaseUpgradeArray = databaseUpgradeTxt;
		this.mDatabaseVersionArray = databaseUpgradeVer;
	}
	
	public void setDatabaseTable(String databaseTable)
	{
		this.mDatabaseTable = databaseTable;
	}
	
	public void setDatabaseCreateTable(String databaseCreateTable)
	{
		this.mDatabaseReCreate = databaseCreateTable;
	}

	public void setColumnNames(String[] columnNames)
	{
		this.tableColumns = columnNames;
	}

	/**
	 * This discards every row in the table, then rebuilds it from the recreate SQL.
	 */
	public void recreateTable()
	{
		this.mDatabase.execSQL("drop table if exists " + mDatabaseTable);
		this.mDatabase.execSQL(mDatabaseReCreate);
	}
	
	public String[] getColumnNames()
	{
		return this.tableColumns;
	}

	public JSDatabaseAdapter open() throws SQLException 
	{
		this.mDbHelper = new DatabaseHelper(this.mContext);
		this.mDatabase = mDbHelper.getWritableDatabase();
		// The recreate SQL runs on every open, so it has to succeed against a table that already
		// exists.
		this.mDatabase.execSQL(mDatabaseReCreate);
		return this;
	}

	public void close() 
	{
		this.mDbHelper.close();
	}

	public Cursor getData(String query) 
	{
        // query is a raw WHERE clause with no bound arguments, so any values in it must already be
        // escaped.
        return this.mDatabase.query(this.mDatabaseTable, this.tableColumns, query, null, null, null, null);
	}
	
	public Cursor getData(String query, String orderBy)
	{
		return getData(query, orderBy, null);
	}
	
	public Cursor getData(String query, String orderBy, String groupBy)
	{
        return this.mDatabase.query(this.mDatabaseTable, this.tableColumns, query, null, groupBy, null, orderBy);
	}

	public Cursor getDataRaw(String rawQuery, String[] queryArgs)
	{
		return this.mDatabase.rawQuery(rawQuery, queryArgs);
	}
	
	/**
	 * Checks if the passed data exists and inserts if it doesn't. 
	 * @param dataToInsert List of key/value entries to insert into the database.
	 * @param lookupColumn Zero-based column number used for a cursor lookup before deciding to insert.
	 * @return The row ID of the newly inserted row, or -1 if the data already exists or an error occurred.
	 */
	public long insertUniqueData(List<AbstractMap.SimpleEntry<String, String>> dataToInsert, int lookupColumn)
	{
        long returnValue = -1;
        
        Cursor dataCursor = checkExists(dataToInsert, lookupColumn);

        if (!dataCursor.moveToFirst())
        {
        	returnValue = insertData(dataToInsert);
        }
        dataCursor.close();
        return returnValue;
	}
	
	private Cursor checkExists(List<AbstractMap.SimpleEntry<String, String>> dataToInsert, int lookupColumn)
	{
        // Look up rows whose lookup column exactly matches the entry's value.
        AbstractMap.SimpleEntry<String, String> selectedEntry = dataToInsert.get(lookupColumn);
        
        String queryString = selectedEntry.getValue();
        // For example, the entry ("name", "O'Neil") gives the clause name = 'O''Neil'.
        queryString = selectedEntry.getKey() + " = " + DatabaseUtils.sqlEscapeString(queryString);
        
        return getData(queryString, null, null);
	}
	
	/**
	 * Checks if the passed data exists and inserts or updates. 
	 * @param dataToInsert List of key/value entries to insert/update into the database.
	 * @param lookupColumn Zero-based column number used for a cursor lookup before deciding to insert or update.
	 * @return The row ID of the newly inserted/updated row.
	 */
	public long insertOrUpdate(List<AbstractMap.SimpleEntry<String, String>> dataToInsert, int lookupColumn)
	{
        Cursor dataCursor = checkExists(dataToInsert, lookupColumn);

        long returnValue;
        
        if (dataCursor.moveToFirst()) 
        {
            // Column 0 of the lookup result is taken as the row ID, so the first name in
            // tableColumns must be the ID column.
            updateData(dataToInsert, Integer.parseInt(dataCursor.getString(0)));
            returnValue = Long.parseLong(dataCursor.getString(0));
        }
        else
        {
        	returnValue = insertData(dataToInsert);
        }
        dataCursor.close();
        return returnValue;
	}

	/**
	 * Insert data into the database.
	 * @param dataToInsert List of key/value entries to insert into the database.
	 * @return The row ID of the newly inserted row, or -1 if an error occurred.
	 */
	public long insertData(List<AbstractMap.SimpleEntry<String, String>> dataToInsert) 
	{
		ContentValues initialValues = new ContentValues();
		
		for(AbstractMap.SimpleEntry<String, String> recordEntry : dataToInsert) 
		{
			initialValues.put( recordEntry.getKey(), recordEntry.getValue());
		}
		
		return this.mDatabase.insert(this.mDatabaseTable, null, initialValues);
	}
	
	/**
	 * Updates data in the database.
	 * @param dataToUpdate List of key/value entries to update in the database.
	 * @param rowID The index of the row to be updated.
	 */
	public void updateData(List<AbstractMap.SimpleEntry<String, String>> dataToUpdate, int rowID) 
	{
		ContentValues updateValues = new ContentValues();
		
		for(AbstractMap.SimpleEntry<String, String> recordEntry : dataToUpdate) 
		{
			updateValues.put( recordEntry.getKey(), recordEntry.getValue());
		}
		
		// rowID is numeric, so the clause needs no quoting; for example, _id=5.
		this.mDatabase.update(this.mDatabaseTable, updateValues, this.mRowID + "=" + rowID, null);
	}

	/**
	 * Updates data in the database based on the passed-in where clause.
	 * @param dataToUpdate List of key/value entries to update in the database.
	 * @param whereClause Where clause
	 */
	public void updateData(List<AbstractMap.SimpleEntry<String, String>> dataToUpdate, String whereClause) 
	{
		ContentValues updateValues = new ContentValues();
		
		for(AbstractMap.SimpleEntry<String, String> recordEntry : dataToUpdate) 
		{
			updateValues.put( recordEntry.getKey(), recordEntry.getValue());
		}
		
		this.mDatabase.update(this.mDatabaseTable, updateValues, whereClause, null);
	}
	
	/**
	 * Removes data from database.
	 * @param whereClause Where clause
	 */
	public void deleteData(String whereClause) 
	{
		this.mDatabase.delete(this.mDatabaseTable, whereClause, null);
	}
		
	private class DatabaseHelper extends SQLiteOpenHelper 
	{
		public DatabaseHelper(Context context) 
		{
			super(context, mDatabaseName, null, mDatabaseVersion);
		}

		@Override
		public void onCreate(SQLiteDatabase db) 
		{
			db.execSQL(mDatabaseCreate);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) 
		{
			// A single upgrade string, when set, takes precedence and the arrays are ignored. An
			// empty string means there is no upgrade step.
			if(mDatabaseUpgrade != null)
			{
				if(oldVersion < mDatabaseVersion)
				{
					if(!mDatabaseUpgrade.equals(""))
					{
						db.execSQL(mDatabaseUpgrade);
					}
				}
			}
			else
			{
				// Every script whose version is above the stored one runs in array order. For
				// example, stored version 1 with versions {2,3} runs both, while stored version 2
				// runs only the second.
				for(int verCount=0; verCount < mDatabaseVersionArray.length; verCount++)
				{
					if(oldVersion < mDatabaseVersionArray[verCount])
					{
						db.execSQL(mDatabaseUpgradeArray[verCount]);
					}
				}
			}
		}
	}
}
