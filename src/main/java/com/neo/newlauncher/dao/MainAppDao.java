/*
 * Wraps an ORMLite Dao for MainAppBean rows behind one process-wide instance built from
 * MyDatabaseHelper. Each database method catches SQLException, prints it and returns a fallback
 * value instead of throwing, so callers see null, -1, 0 or an empty list on failure. Lookups and
 * deletes by content go through the position column.
 */
package com.neo.newlauncher.dao;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.neo.newlauncher.bean.MainAppBean;
import com.neo.newlauncher.util.MyDatabaseHelper;

import java.sql.SQLException;
import java.util.ArrayList;

/**
 * 功能：应用入口表
 */
public class MainAppDao {

    private Context mContext;
    private MyDatabaseHelper mHelper;
    private Dao<MainAppBean, Integer> dao;
    private static volatile MainAppDao instance;

    /**
     * If getHelper or getDao throws, the error is only printed and dao is left unset.
     */
    protected MainAppDao(Context context) {
        this.mContext = context;
        try {
            mHelper = MyDatabaseHelper.getHelper(mContext);
            dao = mHelper.getDao(MainAppBean.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses double-checked locking on a volatile field. Only the first caller's context builds the
     * instance; contexts passed later are ignored.
     */
    public static MainAppDao getInstance(Context context) {
        if (instance == null) {
            synchronized (MainAppDao.class) {
                if (instance == null) {
                    instance = new MainAppDao(context);
                }
            }
        }
        return instance;
    }

    public void insert(MainAppBean mainAppBean) {
        try {
            dao.create(mainAppBean);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void insert(ArrayList<MainAppBean> beanArrayList) {
        try {
            dao.create(beanArrayList);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns every row whose position column equals the argument, or null only when the query
     * throws.
     */
    public ArrayList<MainAppBean> getMainAppBeanByPosition(int position) {
        ArrayList<MainAppBean> list = null;
        try {
            list = (ArrayList<MainAppBean>) dao.queryForEq("position", position);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return list;
    }

    public void delete(MainAppBean mainAppBean) {
        try {
            // Removes all rows that share the bean's position, not just the bean itself: with two
            // rows at position 3, both are deleted.
            ArrayList<MainAppBean> list = (ArrayList<MainAppBean>) dao.queryForEq("position", mainAppBean.getPosition());
            if (list != null) {
                for (MainAppBean bean : list) {
                    dao.delete(bean);
                }
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public int deleteAll() {
        int number = -1;
        try {
            // Deletes every row and returns how many were removed; -1 marks a failed delete.
            number = dao.deleteBuilder().delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return number;
    }

    public long queryCount() {
        long number = 0;
        try {
            // A failed count also yields 0, the same as an empty table.
            number = dao.queryBuilder().countOf();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return number;
    }

    public ArrayList<MainAppBean> queryId(int id) {
        ArrayList<MainAppBean> list = null;
        try {
            // Wraps the single match in a one-item list. The result is null both when no row has
            // this id and when the query throws.
            MainAppBean mainAppBean = dao.queryForId(id);
            if (mainAppBean != null) {
                list = new ArrayList<MainAppBean>();
                list.add(mainAppBean);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return list;
    }

    public ArrayList<MainAppBean> queryAll() {
        // Starts as an empty list, so a failed query returns an empty list rather than null.
        ArrayList<MainAppBean> list = new ArrayList<MainAppBean>();
        try {
            list = (ArrayList<MainAppBean>) dao.queryForAll();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * 删除数据库中的表（未实现，始终返回 false）
     *
     * @param DBname  数据库的名称
     */
    public boolean delteTables(Context context, String DBname) {
        return false;
    }

    /**
     * 删除数据库
     */
    public boolean delteDatabases(Context context, String DBname) {
        // Uses the context argument rather than the stored one, and returns what
        // Context.deleteDatabase reports.
        return context.deleteDatabase(DBname);
    }
}
