/*
 * Opens a prebuilt SQLite database shipped in the app's assets through ORMLite. Building the
 * helper first calls buildDataBaseName, which copies the asset into the package's data folder when
 * no file is there yet, and hands that path to the ORMLite helper. getDataHelper keeps one shared
 * helper obtained from OpenHelperManager, and getDiagnodeCheckItemDao caches a DAO for
 * DiagnodeCheckItem until close clears it. onCreate and onUpgrade do nothing, so the schema comes
 * only from the copied file.
 */
package com.lanvevik.mobile.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.lanvevik.mobile.ui.diagnose.dao.DiagnodeCheckItem;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.sql.SQLException;

public class LanvevikDBHelper extends OrmLiteSqliteOpenHelper {

	private Dao<DiagnodeCheckItem, String> diagnodeCheckItemDao;

	private static LanvevikDBHelper mLanvevikDBHelper;

	public synchronized static LanvevikDBHelper getDataHelper(Context context) {
		if (mLanvevikDBHelper == null) {
			mLanvevikDBHelper = OpenHelperManager.getHelper(context,
					LanvevikDBHelper.class);
		}
		return mLanvevikDBHelper;
	}

	public LanvevikDBHelper(Context context) {
		// Version 1 is passed to the helper; because onUpgrade is empty, raising it changes no
		// tables.
		this(context, 1);
	}

	@Override
	public void close() {
		super.close();
		// Clearing the cached DAO makes the next getDiagnodeCheckItemDao call fetch a new one.
		diagnodeCheckItemDao = null;
	}

	public LanvevikDBHelper(Context context, String databaseName,
			SQLiteDatabase.CursorFactory cursorFactory, int databaseVersion,
			InputStream inputStream) {
		super(context, databaseName, cursorFactory, databaseVersion, inputStream);
	}

	@Override
	public void onCreate(SQLiteDatabase arg0, ConnectionSource arg1) {
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, ConnectionSource dcs,
			int arg2, int arg3) {
	}

	private final static String DATA_FILE_NAME = "lanvevik_public.db";
	/**
	 * buildDataBaseName appends the package name and a separator to this shared value before using
	 * it.
	 */
	private static String dataFilePath = "/data/data/";

	public LanvevikDBHelper(Context context, int version) {
		this(context, buildDataBaseName(context), null, version, null);
	}

	// Copies the bundled database from assets into the app data folder on first use
	private static String buildDataBaseName(Context context) {
		dataFilePath += context.getPackageName() + File.separator;
		String destFilePath = dataFilePath + DATA_FILE_NAME;
		File destFile = new File(destFilePath);
		if (!destFile.exists()) {
			InputStream is = null;
			FileOutputStream out = null;
			try {
				is = context.getAssets().open(DATA_FILE_NAME);
				out = new FileOutputStream(destFile);
				// Copies in 20480-byte chunks; read returns -1 at end of stream, which ends the
				// loop.
				byte[] buf = new byte[20480];
				int len = 0;
				while ((len = is.read(buf)) > 0) {
					out.write(buf, 0, len);
				}
			} catch (IOException e) {
				e.printStackTrace();
				destFile.delete();	//复制了一半的文件不能留下，下次启动重新复制
			} finally {
				try {
					if (is != null)
						is.close();
					if (out != null)
						out.close();
				} catch (IOException e2) {
					e2.printStackTrace();
				}
			}
		}
		// Returns the full path, for example /data/data/com.example/lanvevik_public.db for package
		// com.example.
		return dataFilePath + DATA_FILE_NAME;
	}

	public Dao<DiagnodeCheckItem, String> getDiagnodeCheckItemDao()
			throws SQLException {
		// Created on first call; getDao may throw SQLException, which goes to the caller.
		if (diagnodeCheckItemDao == null) {
			diagnodeCheckItemDao = getDao(DiagnodeCheckItem.class);
		}
		return diagnodeCheckItemDao;
	}
}
