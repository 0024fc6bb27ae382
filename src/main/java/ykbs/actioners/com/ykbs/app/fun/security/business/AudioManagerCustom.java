package ykbs.actioners.com.ykbs.app.fun.security.business;

import android.content.ContentValues;

import com.core.lib.utils.main.UtilityBase;

import java.util.ArrayList;
import java.util.HashMap;

import ykbs.actioners.com.app.utils.Const;
import ykbs.actioners.com.app.utils.DBHelper;
import ykbs.actioners.com.ykbs.app.fun.security.bean.SoundFile;
import ykbs.actioners.com.ykbs.app.fun.security.chat.Recorder;

/**
 * The voice-chat clips stored in the local database (table SoundFile of "audio.db").
 * IsShow: 1 (Const.SHOW) listed, 2 hidden; a clip stored without IsShow is listed.
 * IsSee: 1 unread (red dot), any other value read.
 */
public class AudioManagerCustom {
	private static final String DB_NAME = "audio.db";
	private static final String TABLE = "SoundFile";
	private static AudioManagerCustom mInstance = null;

	public static synchronized AudioManagerCustom getInstance() {
		if (mInstance == null) {
			mInstance = new AudioManagerCustom();
		}
		return mInstance;
	}

	/** 1 when the clip was stored, 0 otherwise */
	public int insertAudioFile(SoundFile sound) {
		DBHelper db = DBHelper.getInstance(DB_NAME);
		if (db == null) {
			return 0;
		}
		ContentValues values = new ContentValues();
		values.put("PRID", sound.PRID);
		values.put("SoundName", sound.SoundName);
		values.put("RecordingLength", sound.RecordingLength);
		values.put("SoundType", sound.SoundType);
		values.put("Filepath", sound.Filepath);
		values.put("UrlFilePath", sound.UrlFilePath);
		values.put("UserId", sound.UserId);
		values.put("Diagnose", sound.Diagnose);
		values.put("UploadState", sound.UploadState);
		values.put("IsShow", sound.IsShow == 0 ? Const.SHOW : sound.IsShow);
		values.put("IsSee", sound.IsSee);
		values.put("Position", sound.Position);
		values.put("Time", sound.Time);
		return db.insert(TABLE, null, values) ? 1 : 0;
	}

	/** The user's clips with the given IsShow value, newest first. */
	public ArrayList<Recorder> getAllAudioFiles(String userId, String isShow) {
		ArrayList<Recorder> list = new ArrayList<Recorder>();
		DBHelper db = DBHelper.getInstance(DB_NAME);
		if (db == null) {
			return list;
		}
		ArrayList<HashMap<String, Object>> rows = db.query(
				"select * from " + TABLE + " where UserId=? and IsShow=? order by FileId desc", new String[]{userId, isShow});
		for (HashMap<String, Object> row : rows) {
			int soundType = UtilityBase.parseInt((String) row.get("SoundType"));
			Recorder recorder = new Recorder(UtilityBase.parseFloat((String) row.get("RecordingLength")),
					(String) row.get("Filepath"), soundType == 1, UtilityBase.parseInt((String) row.get("IsSee")));
			recorder.ID = UtilityBase.parseInt((String) row.get("FileId"));
			recorder.SoundType = soundType;
			recorder.SoundName = (String) row.get("SoundName");
			recorder.Time = (String) row.get("Time");
			recorder.UserId = UtilityBase.parseInt((String) row.get("UserId"));
			recorder.IsShow = UtilityBase.parseInt((String) row.get("IsShow"));
			recorder.UploadState = UtilityBase.parseInt((String) row.get("UploadState"));
			recorder.Position = UtilityBase.parseInt((String) row.get("Position"));
			list.add(recorder);
		}
		return list;
	}

	/**
	 * Marks the user's clip at filePath as played: the value goes to IsSee, the column the red dot
	 * reads (the caller passes 0 = read).
	 */
	public boolean updateIsSee(int userId, String filePath, int value) {
		DBHelper db = DBHelper.getInstance(DB_NAME);
		if (db == null) {
			return false;
		}
		ContentValues values = new ContentValues();
		values.put("IsSee", value);
		return db.update(TABLE, values, "UserId=? and Filepath=?", new String[]{String.valueOf(userId), filePath});
	}

	public boolean deleteAllAudioFile(String userId) {
		DBHelper db = DBHelper.getInstance(DB_NAME);
		return db != null && db.delete(TABLE, "UserId=?", new String[]{userId});
	}
}
