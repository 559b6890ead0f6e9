/*
 * A lazily created singleton whose find methods call freshWithNet and then hand the model to
 * ModelQuery, paired with a static registry of update listeners. Listeners are keyed by the table
 * name DaoDatabase returns for the model's class, so each table holds one listener and adding
 * another replaces it.
 */
package com.eldavo.app.core;

import com.eldavo.app.dao.DaoDatabase;
import com.eldavo.app.dao.ModeQueryList;
import com.eldavo.app.dao.ModelQuery;
import com.eldavo.app.model.Model;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DataManager
{
	private static DataManager mData;
	// 数据监听器
	private static Map<String, OnUpdateListener> mUpdateListeners = new HashMap<String, OnUpdateListener>();

	public static DataManager getInstance()
	{
		if(mData == null)
		{
			mData = new DataManager(); 
		}
		return mData;
	}
	public static void addUpdateListener(OnUpdateListener l, Model m)
	{
		String table = DaoDatabase.getTableName(m.getClass());
		mUpdateListeners.remove(table);
		mUpdateListeners.put(table, l);
	}
	public static OnUpdateListener getUpdateListener(Model m)
	{
		String table = DaoDatabase.getTableName(m.getClass());
		// Returns null when no listener is registered for the model's table.
		return mUpdateListeners.get(table);
	}

	public static void freshWithNet(Model m)
	{
		
	}

	public Model find(Model m)
	{
		freshWithNet(m);
		return ModelQuery.find(m);
	}

	public List<Model> findList(Model m)
	{
		freshWithNet(m);
		// Unwraps the query result into its model list, whereas the other overloads return the
		// ModeQueryList itself.
		return ModelQuery.findList(m).getModel();
	}

	public ModeQueryList findList(Model m, String order)
	{
		freshWithNet(m);
		return ModelQuery.findList(m, order);
	}

	public ModeQueryList findList(Model m, String where, String order)
	{
		freshWithNet(m);
		return ModelQuery.findList(m, where, order);
	}

	public ModeQueryList findQueryList(Model m)
	{
		freshWithNet(m);
		return ModelQuery.findList(m);
	}
	
}
