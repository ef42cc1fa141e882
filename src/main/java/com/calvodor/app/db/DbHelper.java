/*
 * Singleton data layer for chat messages, built on the DbBase helper. Most queries first read the
 * current user's own SIP id from the application object and filter on mySipId, so they return only
 * that account's rows. MsgList holds one summary row per contact with an unread counter.
 * MsgHistory holds individual messages, read by contact, by date or in pages of ten ordered by id.
 * Failures are printed and turned into null, false, zero or an empty list instead of being thrown.
 */
package com.calvodor.app.db;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.dao.RawRowMapper;
import com.j256.ormlite.table.TableUtils;
import com.calvodor.app.UbiApplication;
import com.calvodor.app.db.model.MsgHistory;
import com.calvodor.app.db.model.MsgList;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 对数据库进行操作的类，以单例方式获取
 */
public class DbHelper extends DbBase {
	private static DbHelper dbHelper = null;

	public DbHelper(Context context) {
		super(context);
	}

	/* 单例建立 */
	public static DbHelper getInstance() {
		// Lazily creates the single instance with the application object as its context, so the
		// helper does not hold an activity.
		if (dbHelper == null) {
			dbHelper = new DbHelper(UbiApplication.getInstance());
		}
		return dbHelper;
	}
	
	/**
	 * Reports whether getInstance has run yet, without creating the helper.
	 */
	public static boolean isInstance(){
		return dbHelper!=null;
	}


	/**
	 * @Title: InsertMsgList
	 * @Description:联系人消息插入
	 * @param msgList
	 *            void
	 */
	public boolean InsertMsgList(MsgList msgList) {
		try {
			Dao<MsgList, Integer> localDao = getMsgListDao();
			// true means create returned without an SQLException, whatever row count it reports.
			localDao.create(msgList);
			return true;
		} catch (SQLException e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * 查询显示消息列表
	 * @return
	 */
	public List<MsgList> getAllMsgList(Activity activity) {
		// 获取SIPID
		UbiApplication ubiApplication = (UbiApplication) activity.getApplication();
		String sipId= ubiApplication.getMySipId();
		
		String mySipId = sipId;
		try {
			Dao<MsgList, Integer> msgListDao = getMsgListDao();
			// Lists the newest conversation first by lastTimestamp. Returns null instead of an
			// empty list when the query fails.
			List<MsgList> msgLists = msgListDao.queryBuilder()
					.orderBy("lastTimestamp", false)
					.where().eq("mySipId",mySipId)
					.query();
			return msgLists;
		} catch (SQLException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 按聊天日期查看聊天记录
	 * @param context
	 * @param chatDate
	 * @return
	 */
	public MsgHistory getProMsgHistory(Context context, String chatDate) {
		// 获取SIPID
		UbiApplication ubiApplication = (UbiApplication) context.getApplicationContext();
		String sipId= ubiApplication.getMySipId();
		
		String mySipId = sipId;
		try {
			Dao<MsgHistory, Integer> msgHistoryDao = getMsgHistoryDao();
			// Only the first row for this user and date is returned. With no order clause, which
			// row that is depends on the database.
			MsgHistory msgHistory = (MsgHistory) msgHistoryDao.queryBuilder()
					.where().eq("mySipId",mySipId).and().eq("chatDate", chatDate)
					.queryForFirst();
			return msgHistory;

		} catch (SQLException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 按关键字查询消息列表
	 * @param activity
	 * @param keyword
	 * @return
	 */
	public List<MsgList> getMsgListsByParamString(Activity activity, String keyword) {
		// 获取SIPID
		UbiApplication ubiApplication = (UbiApplication) activity.getApplication();
		String sipId= ubiApplication.getMySipId();
		
		String mySipId = sipId;
		try {
			Dao<MsgList, Integer> msgListDao = getMsgListDao();
			// Matches contacts whose sipId contains keyword anywhere, newest first. An empty
			// keyword gives the pattern %% and so matches every conversation of this user.
			List<MsgList> msgLists = (List<MsgList>) msgListDao
					.queryBuilder()
					.orderBy("lastTimestamp", false)
					.where().eq("mySipId",mySipId).and().like("sipId","%" + keyword + "%")
					.query();
			return msgLists;
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 查看某个联系人的列表消息，与历史消息不同的是，此处消息详细消息只有最后的一条
	 * @param context
	 * @param sipIdValue
	 * @return
	 */
	public MsgList getMsgList(Context context, String sipIdValue) {
		// 获取SIPID
		UbiApplication ubiApplication = (UbiApplication) context.getApplicationContext();
		String sipId= ubiApplication.getMySipId();
		
		String mySipId = sipId;
		try {
			Dao<MsgList, Integer> msgListDao = getMsgListDao();
			// Ordering by lastTimestamp descending makes queryForFirst return the latest summary
			// row if a contact has several.
			MsgList msgList = msgListDao
					.queryBuilder()
					.orderBy("lastTimestamp", false)
					.where().eq("mySipId",mySipId).and().eq("sipId",sipIdValue)
					.queryForFirst();
			return msgList;
		} catch (SQLException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 查看某个联系人的历史消息
	 * @param context
	 * @param friendSipId
	 * @return
	 */
	public MsgHistory getMsgHistory(Context context, String friendSipId) {
		// 获取SIPID
		UbiApplication ubiApplication = (UbiApplication) context.getApplicationContext();
		String sipId= ubiApplication.getMySipId();
		
		String mySipId = sipId;
		try {
			Dao<MsgHistory, Integer> msgHistoryDao = getMsgHistoryDao();
			// Returns a single row for the contact with no ordering, unlike getAllMsgHistory,
			// which returns all of them.
			MsgHistory msgHistory =  msgHistoryDao.queryBuilder()
					.where().eq("mySipId", mySipId).and().eq("friendSipId",friendSipId)
					.queryForFirst();
			return msgHistory;

		} catch (SQLException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 查看某个联系人的所有历史消息
	 * @param context
	 * @param friendSipId
	 * @return
	 */
	public List<MsgHistory> getAllMsgHistory(Context context, String friendSipId) {
		// 获取SIPID
		UbiApplication ubiApplication = (UbiApplication) context.getApplicationContext();
		String sipId= ubiApplication.getMySipId();
		
		String mySipId = sipId;
		try {
			Dao<MsgHistory, Integer> msgHistoryDao = getMsgHistoryDao();
			List<MsgHistory> msgHistory =  msgHistoryDao.queryBuilder()
					.where().eq("mySipId", mySipId).and().eq("friendSipId",friendSipId)
					.query();
			return msgHistory;

		} catch (SQLException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 更新消息状态
	 * @param id
	 * @param status
	 */
	public void updateMsgHistoryStatus(int id, int status){
		// Looks the row up by primary key through the String overload. If none is found, nothing
		// is written and no error is reported.
		MsgHistory mh = getMsgHistory(String.valueOf(id));
		if (mh != null) {
			mh.setStatus(status);
			try {
				DbHelper.getInstance().getMsgHistoryDao().update(mh);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 获取历史消息，按历史消息所在数据库的ID查找
	 * @param id
	 * @return
	 */
	public MsgHistory getMsgHistory(String id) {
		try {
			Dao<MsgHistory, Integer> msgHistoryDao = getMsgHistoryDao();
			// Filters on the id column only, not on mySipId, so it reads the row whichever account
			// owns it.
			MsgHistory msgHistory = (MsgHistory) msgHistoryDao.queryBuilder()
					.orderBy("timestamp", false)
					.where().eq("id", id)
					.queryForFirst();
			return msgHistory;
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 查询未读消息数量
	 * @param activity
	 * @return
	 */
	public int getPrivateMsgUnreadCount(Activity activity) {
		// 获取SIPID
		UbiApplication ubiApplication = (UbiApplication) activity.getApplication();
		String sipId= ubiApplication.getMySipId();
		
		int unreadCount=0;
		try {
			Dao<MsgList, Integer> msgListDao = getInstance().getMsgListDao();
	        // A sum over no rows comes back as a null column, which leaves the count at 0.
	        // Otherwise the text sum is parsed; for example, unread values 2 and 3 give "5" and so
	        // 5.
	        String[] firstRow = (String[])msgListDao.queryRaw("select sum(unread) from msgList where mySipId = ?",new String[]{sipId}).getFirstResult();
			if (firstRow !=null &&firstRow.length>0 && firstRow[0] !=null && !firstRow[0].equals("0")){
				unreadCount = Integer.parseInt(firstRow[0]);
			}
		} catch (SQLException e) {			
			e.printStackTrace();
		}
		return unreadCount;

	}

	/**
	 * 判断消息是否已经存在
	 * @param msgId
	 * @return
	 */
	public boolean isExistMsg(String msgId) {
		int count = 0;
		try {
			// count(id) yields one row, and any value other than "0" means at least one MsgHistory
			// row carries this msgId. The DAO only runs raw SQL here, so the table named in the
			// query decides what is counted.
			String[] firstRow = (String[])getInstance().getMsgListDao().queryRaw("select count(id) from MsgHistory where msgId = ?",msgId).getFirstResult();
			if (firstRow !=null && firstRow.length>0 && firstRow[0] !=null && !firstRow[0].equals("0")){
				count++;
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		if (count > 0) {
			return true;
		}
		return false;
	}

	/**
	 * 获取某个联系人的历史消息记录，取ID小于firstId的前一页消息
	 * @param act
	 * @param firendSipId
	 * @param firstId
	 * @return
	 */
	public List<MsgHistory> pagingMsgHistory(Activity act,String firendSipId,int firstId) {
		// 获取SIPID
		UbiApplication ubiApplication = (UbiApplication) act.getApplication();
		String sipId= ubiApplication.getMySipId();
		
		List<MsgHistory> getLists = new ArrayList<MsgHistory>();
		String mySipId = sipId;
		String friendSipId = firendSipId;
		try {

			Dao<MsgHistory, Integer> msgHistoryDao = getInstance().getMsgHistoryDao();
			
			// The inner query takes the ten rows just below firstId, newest first, and the outer
			// query puts them back in ascending order. With ids 1 to 25 and firstId 16 it returns
			// ids 6 to 15. With firstId 6 it returns ids 1 to 5.
			long limit = 10;//每个一页的条数
						
			 String sql= "select id,mySipId,friendSipId,isOut,itemType,content,chatDate,timestamp,bigImg,ext,unread,status from" +
			 		"(select * from MsgHistory where mySipId=? and friendSipId=? and id<"+firstId+" order by id desc limit "+limit+") order by id asc;";
			 GenericRawResults<MsgHistory> results = msgHistoryDao.queryRaw(sql,new RawRowMapper<MsgHistory>() {
				@Override
				public MsgHistory mapRow(String[] columnNames,String[] resultColumns) throws SQLException {
					// Columns are read by position, so these indices must match the order of the
					// select list. Each numeric column is parsed from text, and a null value there
					// throws NumberFormatException.
					MsgHistory mhh = new MsgHistory();
					mhh.setId(Integer.parseInt(resultColumns[0]));
					mhh.setMySipId(resultColumns[1]);
					mhh.setFriendSipId(resultColumns[2]);
					mhh.setIsOut(Integer.parseInt(resultColumns[3]));
					mhh.setItemType(Integer.parseInt(resultColumns[4]));
					mhh.setContent(resultColumns[5]);
					mhh.setChatDate(resultColumns[6]);
					mhh.setTimestamp(Long.parseLong(resultColumns[7]));
					mhh.setBigImg(resultColumns[8]);
					mhh.setExt(resultColumns[9]);
					mhh.setUnread(Integer.parseInt(resultColumns[10]));
					mhh.setStatus(Integer.parseInt(resultColumns[11]));
					return mhh;
				}				
			}, mySipId, friendSipId);       
			Iterator<MsgHistory> iterator = results.iterator();   
			while (iterator.hasNext()) {   
				MsgHistory mh = (MsgHistory)iterator.next();   
				getLists.add(mh);
			}
			return getLists;
		} catch (SQLException e) {
			// On failure the list collected so far, normally empty, is returned instead of null.
			return getLists;
		}
	}

	/**
	 * 获取某个联系人的最近的一页历史消息记录
	 * @param context
	 * @param firendSipId 此处为好友的SIPID
	 * @return
	 */
	public List<MsgHistory> pagingMsgHistoryFirstPage(Context context,String firendSipId) {
		// 获取SIPID
		UbiApplication ubiApplication = (UbiApplication) context.getApplicationContext();
		String sipId= ubiApplication.getMySipId();
		
		List<MsgHistory> getLists = new ArrayList<MsgHistory>();
		String mySipId = sipId;
		String friendSipId = firendSipId;
		try {
			Dao<MsgHistory, Integer> msgHistoryDao = getMsgHistoryDao();
			
			 long limit = 10;//每个一页的条数
			 // Same windowing as pagingMsgHistory without the id bound: the ten highest ids for
			 // the contact, returned oldest first.
			 String sql= "select id,mySipId,friendSipId,isOut,itemType,content,chatDate,timestamp,bigImg,ext,unread,status from" +
			 		"(select * from MsgHistory where mySipId=? and friendSipId=? order by id desc limit "+limit+") order by id asc;";
			 GenericRawResults<MsgHistory> results = msgHistoryDao.queryRaw(sql,new RawRowMapper<MsgHistory>() {
				@Override
				public MsgHistory mapRow(String[] columnNames,String[] resultColumns) throws SQLException {
					MsgHistory mhh = new MsgHistory();
					mhh.setId(Integer.parseInt(resultColumns[0]));
					mhh.setMySipId(resultColumns[1]);
					mhh.setFriendSipId(resultColumns[2]);
					mhh.setIsOut(Integer.parseInt(resultColumns[3]));
					mhh.setItemType(Integer.parseInt(resultColumns[4]));
					mhh.setContent(resultColumns[5]);
					mhh.setChatDate(resultColumns[6]);
					mhh.setTimestamp(Long.parseLong(resultColumns[7]));
					mhh.setBigImg(resultColumns[8]);
					mhh.setExt(resultColumns[9]);
					mhh.setUnread(Integer.parseInt(resultColumns[10]));
					mhh.setStatus(Integer.parseInt(resultColumns[11]));
					return mhh;
				}				
			}, mySipId, friendSipId);       
			Iterator<MsgHistory> iterator = results.iterator();   
			while (iterator.hasNext()) {   
				MsgHistory mh = (MsgHistory)iterator.next();   
				getLists.add(mh);
			}
			return getLists;
		} catch (SQLException e) {
			return getLists;
		}
	}

	/**
	 * 根据自己的SIPID与好友的SIPID将自己的所有消息设置为已读
	 * @param act
	 * @param sipId 好友的sipid
	 * @return
	 */
	public boolean resetPrivateMsgUnreadCount(Activity act,String sipId) {
		// 获取SIPID
		UbiApplication ubiApplication = (UbiApplication) act.getApplication();
		String mySipId= ubiApplication.getMySipId();
		
		try {
			Dao<MsgList, Integer> msgListDao = getMsgListDao();
			
			// Clears the unread counter on every summary row for this contact. The user's other
			// conversations keep their counts.
			msgListDao.updateRaw("update msgList set unread=0 where mySipId=? and sipId=?", mySipId, sipId);
			
		} catch (SQLException e) {
			e.printStackTrace();
			return false;
		}
		return false;
	}

	/**
	 * 更新消息信息
	 * @param fileid
	 * @param path
	 * @param field_isSuc
	 * @return
	 */
	public boolean updateMsgHistoryImagePath(int fileid,String path,String field_isSuc){
		// The clause always sets isSuccess and clears msgXml. content and bigImg are added only
		// for non-empty arguments, with placeholders appended in the same order as args. For path
		// "a.jpg", an empty field_isSuc and fileid 7, the statement is update msgHistory set
		// isSuccess=1,msgXml='',content=? where id=7 with args [a.jpg].
		String select = " isSuccess=1,msgXml=''";
		List<String> args = new ArrayList<String>();
		try {
			if (!TextUtils.isEmpty(path)){
				select += ",content=?";
				args.add(path);
			}
			if (!TextUtils.isEmpty(field_isSuc)){
				select += ",bigImg=?";
				args.add(field_isSuc);
			}
			getMsgHistoryDao().updateRaw("update msgHistory set " + select + " where id="+fileid, args.toArray(new String[args.size()]));
		} catch (SQLException e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	/**
	 * 创建表
	 * @param cl
	 * @return
	 */
public boolean creadteTableDao(Class cl) {
	if (cl == null) {
		return false;
	}
	try {
		// 建立表文件
		TableUtils.createTableIfNotExists(getAllDao(cl).getConnectionSource(), cl);
		return true;
	} catch (SQLException e) {
		e.printStackTrace();
		System.out.println("创建表失败");
		return false;
	}

}


/**
 * 单个条件查询法
 * @param valuse
 * @return
 */
public <T> List<T> queryCondition(Class<T> cl,String name,String valuse){
	List<T> list = null;
	
	try {
		// Applies a single equality filter on column name. Returns null instead of an empty list
		// when the query fails, so callers must check for null.
		list = getAllDao(cl)
		.queryBuilder()
		.where().eq(name,valuse).query();
	} catch (SQLException e) {
		e.printStackTrace();
	}
	
	return list;	
}
}
