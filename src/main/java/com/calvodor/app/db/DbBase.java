/*
 * An ORMLite SQLite open helper that creates the app's tables and hands out cached DAO objects.
 * Two DAOs are held in static fields, and any other DAO is held in a per-instance map keyed by
 * entity simple name. close releases both caches.
 */
package com.calvodor.app.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.calvodor.app.db.model.MiPushMsgInfo;
import com.calvodor.app.db.model.MsgHistory;
import com.calvodor.app.db.model.MsgList;
import com.calvodor.app.db.model.ReceivePassInfo;
import com.calvodor.app.db.model.SendPassInfo;
import com.calvodor.app.db.model.ShortcutList;
import com.calvodor.util.AppConfig;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

public class DbBase extends OrmLiteSqliteOpenHelper{
	private static final String TAG="DbBase";

	/* 缓存所有Dao对象 */
	private Map<String, Dao> daos = new HashMap<String, Dao>() ;
	
	/* 缓存某些特定表的Dao对象 */
	private static Dao<MsgHistory, Integer> msgHistoryDao = null;
	private static Dao<MsgList, Integer> msgListDao = null;

	public DbBase(Context context, String databaseName,
			SQLiteDatabase.CursorFactory factory, int databaseVersion) {
		super(context, databaseName, factory, databaseVersion);
	}

	public DbBase(Context context) {
		super(context, AppConfig.DB_NAME, null, AppConfig.DB_VERSION);
	}

	/**
	 * Every table uses createTableIfNotExists, so running this again on an existing database only
	 * adds missing tables. Errors are logged and swallowed, which can leave the database partly
	 * created.
	 */
	@Override
	public void onCreate(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource) {
		try {
			/* 发送表 */
			TableUtils.createTableIfNotExists(connectionSource,SendPassInfo.SendParamsInfo.class);
			TableUtils.createTableIfNotExists(connectionSource,SendPassInfo.class);
			
			/* 接受表 */
			TableUtils.createTableIfNotExists(connectionSource, ReceivePassInfo.ReceiveParamsBean.class);
			TableUtils.createTableIfNotExists(connectionSource, ReceivePassInfo.class);
			
			/* 消息历史记录表 */
			TableUtils.createTableIfNotExists(connectionSource, MsgHistory.class);
			
			/* 消息列表 */
			TableUtils.createTableIfNotExists(connectionSource, MsgList.class);
			
			/* 前台桌面快捷显示 */
			TableUtils.createTableIfNotExists(connectionSource, ShortcutList.class);
			
			/* 小米推送消息表 */
			TableUtils.createTableIfNotExists(connectionSource, MiPushMsgInfo.class);
			
			Log.i(TAG, "onCreate: =========创建数据库成功！");
		} catch (SQLException e) {
			Log.d(TAG,e.getStackTrace().toString());
			e.printStackTrace();
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource, int oldVersion, int newVersion) {
		// An upgrade adds any new tables through onCreate but leaves existing tables and their
		// columns unchanged.
		onCreate(sqLiteDatabase, connectionSource);
	}
		
	@Override
	public void close() {
		// The static DAO fields are cleared so a later getter call builds them again. The map is
		// set to null, so getAllDao cannot be used on this instance after close.
		super.close();
		msgHistoryDao = null;
		msgListDao = null;
		
		daos.clear();
		daos = null;
		
	}
	/**
	 * @Title: getMsgHistoryDao
	 * @Description: 单缓存获得MsgHistory表的Dao对象，只建立一个对象
	 * @return
	 * @throws SQLException
	 * Dao
	 */
	public Dao getMsgHistoryDao() throws SQLException {
		// The cache is static, so it is shared by every helper instance until close resets it.
		if(msgHistoryDao == null)
			msgHistoryDao = getDao(MsgHistory.class);
		return msgHistoryDao;
	}

	/**
	 * @Title: getMsgListDao
	 * @Description: 单缓存获得MsgList表的Dao对象，只建立一个对象
	 * @return
	 * @throws SQLException
	 * Dao
	 */
	public Dao getMsgListDao() throws SQLException {
		if(msgListDao == null)
			msgListDao = getDao(MsgList.class);
		return msgListDao;
	}
	
	/**
	 * 缓存获得所有dao对象，避免反复创建
	 * @param classz
	 * @return
	 * @throws SQLException
	 */
	public synchronized Dao getAllDao(Class classz) throws SQLException {
		// Keys are simple class names, so two entity classes with the same simple name in
		// different packages would share one cached DAO. A stored null value falls through to
		// getDao and is replaced.
		Dao dao=null;
		String className=classz.getSimpleName();
		if(daos.containsKey(className))
			//如果已经存在，直接返回
			dao=daos.get(className);
		//如果不存在
		if(dao==null){
			//调用父类的方法获得dao
			dao=getDao(classz);
			//保存到Map中以备下次使用
			daos.put(className, dao);
		}
		return dao;
	}
}
