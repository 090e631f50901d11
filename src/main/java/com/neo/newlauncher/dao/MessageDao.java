/*
 * Wraps an ORMLite Dao for Message rows behind a single instance obtained from MyDatabaseHelper.
 * Messages are matched by their time column for lookup and delete. update writes a changed Message
 * back, which MsgFragment uses to store its read and soft-deleted flags. Every method prints and
 * swallows SQLException, then falls back to null, -1, 0 or an empty list.
 */
package com.neo.newlauncher.dao;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.neo.newlauncher.bean.Message;
import com.neo.newlauncher.util.MyDatabaseHelper;

import java.sql.SQLException;
import java.util.ArrayList;

/**
 * 功能：
 * 消息表
 */

public class MessageDao {

    private Context mContext;
    private MyDatabaseHelper mHelper;
    private Dao<Message, Integer> dao;
    private static volatile MessageDao instance;

    /**
     * A failure while fetching the helper or the Dao is printed and leaves dao unset.
     */
    protected MessageDao(Context context) {
        this.mContext = context;
        try {
            mHelper = MyDatabaseHelper.getHelper(mContext);
            dao = mHelper.getDao(Message.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * The volatile field, with a second null check inside the lock, keeps a single instance; it
     * holds the context from the first call.
     */
    public static MessageDao getInstance(Context context) {
        if (instance == null) {
            synchronized (MessageDao.class) {
                if (instance == null) {
                    instance = new MessageDao(context);
                }
            }
        }
        return instance;
    }

    public void insert(Message message) {
        try {
            dao.create(message);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void insert(ArrayList<Message> beanArrayList) {
        try {
            dao.create(beanArrayList);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the stored messages with exactly this time value; MsgFragment treats a null or empty
     * result as a notice not yet seen.
     */
    public ArrayList<Message> getMessagesByTime(String time) {
        ArrayList<Message> list = null;
        try {
            list = (ArrayList<Message>) dao.queryForEq("time", time);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return list;
    }


    public void update(Message message) {
        try {
            // ORMLite matches the row by its id field and overwrites its columns with the object's
            // current values.
            dao.update(message);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void delete(Message message) {
        try {
            // Deletes every message that shares this time, so duplicates of one notice are removed
            // together.
            ArrayList<Message> list = (ArrayList<Message>) dao.queryForEq("time", message.getTime());
            if (list != null) {
                for (Message bean : list) {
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
            // Returns the number of rows removed, or -1 if the delete fails.
            number = dao.deleteBuilder().delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return number;
    }

    public long queryCount() {
        long number = 0;
        try {
            number = dao.queryBuilder().countOf();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return number;
    }

    public ArrayList<Message> queryId(int id) {
        ArrayList<Message> list = null;
        try {
            // Returns a one-element list when the id is found, and null otherwise, which also
            // covers a failed query.
            Message message = dao.queryForId(id);
            if (message != null) {
                list = new ArrayList<Message>();
                list.add(message);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return list;
    }

    public ArrayList<Message> queryAll() {
        // The empty list survives a thrown query, so callers can iterate the result without a null
        // check.
        ArrayList<Message> list = new ArrayList<Message>();
        try {
            list = (ArrayList<Message>) dao.queryForAll();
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
        return context.deleteDatabase(DBname);
    }
}
