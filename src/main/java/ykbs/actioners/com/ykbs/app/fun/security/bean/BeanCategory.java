/*
 * Stores per-user category rows in the MainTabCategory table of the "audio.db" database through
 * DBHelper and maps them back to beans. getCategorys selects the rows for a user id and Type and
 * converts each with parseFromDatabase. deleteCategorys removes that same set of rows.
 * insertTestCategorys builds rows from two string-array resources, the first with Type TYPE_ADD
 * and the second with TYPE_DELETE, and writes each one with insertCategory. The query, delete and
 * insert methods return null or false when DBHelper.getInstance returns null.
 */
package ykbs.actioners.com.ykbs.app.fun.security.bean;

import android.content.ContentValues;
import android.content.Context;

import com.core.lib.utils.main.UtilityBase;

import java.util.ArrayList;
import java.util.HashMap;

import ykbs.actioners.R;
import ykbs.actioners.com.app.utils.Const;
import ykbs.actioners.com.app.utils.DBHelper;
import ykbs.actioners.com.app.utils.LoginUtil;

/**
 * @remark
 * App使用的Category，数据存放在本地数据库
 *
 */
public class BeanCategory {
	
	/**
	 * Read back from the table's Id column; insertCategory does not write it.
	 */
	public int Id;
	public String UserID;
	public String Name;				//Category Name
	public int CategoryId;			//Category ID
	public int SortIndex;			//排序
	/**
	 * Set to TYPE_ADD or TYPE_DELETE by insertTestCategorys.
	 */
	public int AddState;			//添加状态：添加/删除
	public int Type;				//Category 类型
	/**
	 * Set to IF_MOVE_YES or IF_MOVE_NO by insertTestCategorys.
	 */
	public int IfMove;				//是否可以移动

	private static final String TABLE_NAME = "MainTabCategory";
	public static final int TYPE_ADD = 10;
	public static final int TYPE_DELETE = 11;
	
	public static final int IF_MOVE_YES = 20;
	public static final int IF_MOVE_NO = 21;
	
	/**
	 * @remark 获取所有Category
	 * @param UserID 用户ID
	 * @param Type Category 类型
	 * @return ArrayList<BeanCategory>
	 */
	public static ArrayList<BeanCategory> getCategorys(String UserID, int Type){
		// Stays null when nothing matches, so callers get null rather than an empty list.
		ArrayList<BeanCategory> dataList = null;
        DBHelper dbHelp = DBHelper.getInstance("audio.db");
        if(dbHelp != null){
            String sql;
            sql = String.format("select * from %s where UserID=? and Type=?", TABLE_NAME);
            // Type is passed as a string because the query takes String arguments for its ?
            // placeholders.
            ArrayList<HashMap<String, Object>> queryResult = dbHelp.query(sql, new String[]{UserID, String.valueOf(Type)});
            if( queryResult!=null && queryResult.size()!=0)
            {
            	dataList = new ArrayList<BeanCategory>();
            	for(int arrayIndex = 0; arrayIndex<queryResult.size(); arrayIndex++){
	                HashMap<String, Object> dictionary = queryResult.get(arrayIndex);
	                // parseFromDatabase returns null for a null or empty row map, and that null
	                // would be added to the list.
	                BeanCategory item = parseFromDatabase(dictionary);
	                dataList.add(item);
            	}
            }
        }
        return dataList;
	}
	
	/**
	 * @remark 删除所有Category
	 * @param UserID 用户ID
	 * @param Type Category 类型
	 * @return boolean
	 */
	public static boolean deleteCategorys(String UserID, int Type)
	{
		DBHelper dbHelp = DBHelper.getInstance("audio.db");
		boolean iSuccess =dbHelp != null?
				dbHelp.delete(TABLE_NAME, "UserID=? and Type=?", new String[]{UserID, String.valueOf(Type)}): false;
		return iSuccess;
	}
	
	/**
	 * @remark 添加Category列表数据
	 * @return void
	 */
	public static void insertTestCategorys(Context context)
	{
		String UserID = LoginUtil.getUserId();
		
		String[] bbsArray = context.getResources().getStringArray(R.array.array_top_category_bbs);
		for (int i = 0; i < bbsArray.length; i++)
		{
			BeanCategory item = new BeanCategory();
			item.UserID = UserID;
			item.Name = bbsArray[i];
			// Example with seven names: indices 0 to 5 get BBS_CATEGORY_INDEX+0 to +5, and index 6
			// gets 1000.
			if( i == bbsArray.length-1)
			{
				item.CategoryId = 1000;
			}
			else
			{
				item.CategoryId = Const.TopCategory.BBS_CATEGORY_INDEX+i;
			}
			// The first five entries (indices 0 to 4) start as TYPE_ADD and fixed; the rest start
			// as TYPE_DELETE and movable.
			if( i <= 4)
			{
				item.AddState = TYPE_ADD;
				item.IfMove = IF_MOVE_NO;
			}
			else
			{
				item.AddState = TYPE_DELETE;
				item.IfMove = IF_MOVE_YES;
			}
			// SortIndex keeps the array index, so with index 2 skipped below, the stored indices
			// run 0, 1, 3 and onward.
			item.SortIndex = i;
			item.Type = TYPE_ADD;
			
			// 第三项不写入
			if (i != 2)
			{
				insertCategory(item);
			}
		}
		
		String[] hangyeArray = context.getResources().getStringArray(R.array.array_top_category_hangye);
		for (int i = 0; i < hangyeArray.length; i++)
		{
			BeanCategory item = new BeanCategory();
			item.UserID = UserID;
			item.Name = hangyeArray[i];
			item.CategoryId = Const.TopCategory.HANGYE_CATEGORY_INDEX+i;
			// In this array only the first entry starts as TYPE_ADD and fixed, and every row gets
			// Type TYPE_DELETE.
			if( i == 0 )
			{
				item.AddState = TYPE_ADD;
				item.IfMove = IF_MOVE_NO;
			}
			else
			{
				item.AddState = TYPE_DELETE;
				item.IfMove = IF_MOVE_YES;
			}
			item.SortIndex = i;
			item.Type = TYPE_DELETE;
			
			insertCategory(item);
		}
	}
	
	/**
	 * @remark 添加一行Category
	 * @return boolean
	 */
	private static boolean insertCategory(BeanCategory item)
	{   
		DBHelper dbHelp = DBHelper.getInstance("audio.db");
		boolean iSuccess = false;
		if(dbHelp != null){
	        // Id is not put, so the database decides that column's value.
	        ContentValues values = new ContentValues();
	        values.put("UserID", item.UserID);
	        values.put("Name", item.Name);
	        values.put("CategoryId", item.CategoryId);
	        values.put("SortIndex", item.SortIndex);
	        values.put("AddState", item.AddState);
            values.put("Type", item.Type);
            values.put("IfMove", item.IfMove);

	        iSuccess = dbHelp.insert(TABLE_NAME, null, values);
		}
        
        return iSuccess;
	}
	
	/**	remark 将数据库中的一行记录解析为Category */
	private static BeanCategory parseFromDatabase(HashMap<String, Object> dictionary){
		if(dictionary == null || dictionary.size() == 0){
            return null;
        }
        BeanCategory item = new BeanCategory();
		// Every column is cast to String, so the query must return values as strings. Any other
		// type would throw ClassCastException.
		item.Id = UtilityBase.parseInt( (String)dictionary.get("Id"));
		item.UserID = UtilityBase.parseString( (String)dictionary.get("UserID"));
        item.Name = UtilityBase.parseString( (String)dictionary.get("Name"));
        item.CategoryId = UtilityBase.parseInt( (String)dictionary.get("CategoryId"));
        item.SortIndex = UtilityBase.parseInt( (String)dictionary.get("SortIndex"));
        item.AddState = UtilityBase.parseInt( (String)dictionary.get("AddState"));
        item.Type = UtilityBase.parseInt( (String)dictionary.get("Type"));
        item.IfMove = UtilityBase.parseInt( (String)dictionary.get("IfMove"));
        return item;
	}
	
}
