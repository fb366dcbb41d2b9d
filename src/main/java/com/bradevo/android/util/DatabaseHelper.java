/*
 * Stores CashTicket records in a single SQLite table and reads them back. insert writes each
 * ticket's non-null fields as one row. findCache queries every row in the order of the columns
 * array, and fillCache maps each row back into a CashTicket by column index. delete removes rows
 * by id or by a clause the caller supplies. Prices are stored as BigDecimal text and the ticket
 * type as its enum ordinal, so the writing and reading sides must agree on those encodings.
 */
package com.bradevo.android.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.bradevo.android.bean.Business;
import com.bradevo.android.bean.CashTicket;
import com.bradevo.android.enums.TicketType;

import java.math.BigDecimal;
import java.util.LinkedList;
import java.util.List;

public class DatabaseHelper extends SQLiteOpenHelper{
	private static final int DB_VERSION=1;
	private static final String DATABASE_NAME="bradevo.db";
	public static final String CACHE_TABLE="cash_ticket_table";
	public static final String ID="_id";
	public static final String IMG="_img";
	public static final String TITLE="_title";
	public static final String TYPE="_type";
	public static final String NOW_PRICE="_now_price";
	public static final String OLD_PRICE="_old_price";
	public static final String NUMBER="_number";
	public static final String BUSINESS_NAME="_business_name";
	public static final String KEY="_key";
	
	public static interface DatabaseRunnable{
		public void onSuccess(JSONCollection jsonCollection);
	};
	/**
	 * This order must match the index-based reads in fillCache, where 0 is ID and 7 is
	 * BUSINESS_NAME; KEY is neither in this list nor in the table.
	 */
	public static final String columns[]={ID,IMG,TITLE,TYPE,NOW_PRICE,OLD_PRICE,NUMBER,BUSINESS_NAME};
	public static DatabaseHelper getInstance(Context context){
		return new DatabaseHelper(context, DATABASE_NAME, null,DB_VERSION); 
	}
	@Override
	public void onCreate(SQLiteDatabase db) {
		// _id is a plain INTEGER with no key or uniqueness constraint, so inserting the same
		// ticket twice stores two rows.
		String sql="CREATE TABLE "+CACHE_TABLE+" ("
				+ID+" INTEGER,"
				+IMG+" TEXT,"
				+TITLE+" TEXT,"
				+TYPE+" INTEGER,"
				+NOW_PRICE+" TEXT,"
				+OLD_PRICE+" TEXT,"
				+NUMBER+" INTEGER,"
				+BUSINESS_NAME+" TEXT"
				+")";
		db.execSQL(sql);
		
	}
	private DatabaseHelper(Context context, String name,
			SQLiteDatabase.CursorFactory factory, int version) {
		// The name and version parameters are ignored; the constants are passed on instead.
		super(context,DATABASE_NAME, factory, DB_VERSION);
	}
	public long insert(List<CashTicket> caches){
		SQLiteDatabase db =getWritableDatabase();
		ContentValues initValue;
		for(CashTicket cache:caches){
			 initValue=new ContentValues();
			if(cache.getId()!=null)
				initValue.put(ID, cache.getId());
			if(cache.getImgPath()!=null){
				// The IMG column receives the ticket's uuid, and only when an image path is
				// present.
				initValue.put(IMG, cache.getUuid());
			}
			if(cache.getTitle()!=null){
				initValue.put(TITLE, cache.getTitle());
			}
			if(cache.getTicketType()!=null){
				// Stored as the enum ordinal, so reordering the TicketType constants would change
				// how saved rows read back.
				initValue.put(TYPE, cache.getTicketType().ordinal());
			}
			if(cache.getNowPrice()!=null){
				initValue.put(NOW_PRICE, cache.getNowPrice().toString());
			}
			if(cache.getOldPrice()!=null){
				initValue.put(OLD_PRICE, cache.getOldPrice().toString());
			}
			// Unlike the single-ticket insert, a number of 0 is not written here and the column
			// stays NULL.
			if(cache.getNumber()!=0)
				initValue.put(NUMBER, cache.getNumber());
			if(cache.getBusiness()!=null){
				initValue.put(BUSINESS_NAME, cache.getBusiness().getName());
			}
			db.insert(CACHE_TABLE, null, initValue);
			Log.v("cache -write", cache.toString());
		}
		
		// The return value is a constant 1, not a row count or a row id.
		return 1;
	}
	public long insert(CashTicket cache){
		SQLiteDatabase db =getWritableDatabase();
		ContentValues initValue=new ContentValues();
		if(cache.getId()!=null)
			initValue.put(ID, cache.getId());
		if(cache.getImgPath()!=null){
			initValue.put(IMG, cache.getUuid());
		}
		if(cache.getTitle()!=null){
			initValue.put(TITLE, cache.getTitle());
		}
		if(cache.getTicketType()!=null){
			initValue.put(TYPE, cache.getTicketType().ordinal());
		}
		if(cache.getNowPrice()!=null){
			initValue.put(NOW_PRICE, cache.getNowPrice().toString());
		}
		if(cache.getOldPrice()!=null){
			initValue.put(OLD_PRICE, cache.getOldPrice().toString());
		}
		if(cache.getBusiness()!=null){
			initValue.put(BUSINESS_NAME, cache.getBusiness().getName());
		}
		initValue.put(NUMBER, cache.getNumber());
		db.insert(CACHE_TABLE, null, initValue);
		Log.v("cache -write", cache.toString());
		return 1;
	}
	public List<CashTicket> findCache(){
		SQLiteDatabase db =getReadableDatabase();
		// No selection or ordering is given, so every row comes back in whatever order SQLite
		// returns them.
		Cursor cursor = db.query(CACHE_TABLE, columns, null, null, null, null, null);
		List<CashTicket> list=new LinkedList<CashTicket>();
		try {
			while(cursor!=null&&cursor.moveToNext()){
				list.add(fillCache(cursor));
			}
		} finally {
			cursor.close();
		}
		return list;
	}
	private CashTicket fillCache(Cursor cursor) {
		CashTicket cache=new CashTicket();
		cache.setId(cursor.getInt(0));
		cache.setUuid(cursor.getString(1));;
		cache.setTitle(cursor.getString(2));;
		cache.setTicketType(TicketType.findGTicketType(cursor.getInt(3)));
		// A price column left NULL (the ticket had no price) reads back as a null price.
		cache.setNowPrice(cursor.isNull(4) ? null : new BigDecimal(cursor.getString(4)));
		cache.setOldPrice(cursor.isNull(5) ? null : new BigDecimal(cursor.getString(5)));
		cache.setNumber(cursor.getInt(6));
		// A Business is always attached, holding only the stored name, even when no name was
		// saved.
		Business business=new Business();
		business.setName(cursor.getString(7));
		cache.setBusiness(business);
		
		Log.v("cache -read", cache.toString());
		return cache;
	}
	public void delete(String table,String where,String values[]){
		SQLiteDatabase db =getWritableDatabase();
		db.delete(table, where, values);
	}
	public boolean delete(Long id){
		if(id==null)
			return false;
		SQLiteDatabase db =getWritableDatabase();
		// Removes every row whose _id matches, since duplicate ids are possible.
		db.delete(CACHE_TABLE, ID+"=?", new String[]{String.valueOf(id)});
		return true;
	}
	public void update(String table, String[] column, String[] value,String where,String[] whereValue){
		
	}
	
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
	}
	
	@Override
	public void onOpen(SQLiteDatabase db) {
		super.onOpen(db);
	}
	public boolean deleteDatabase(Context context){
		// Deletes the whole database file through the Context, not just the table.
		return context.deleteDatabase(DATABASE_NAME);
	}

}
