/*
 * A notification message that is parsed from the server and also stored as an ORMLite row in table
 * message. The isNew and isDel flags are local state kept alongside the server fields.
 */
package com.neo.newlauncher.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 通知消息：服务器返回的字段，加上本地的已读、删除标记
 */
@DatabaseTable(tableName = "message")
public class Message {
    @DatabaseField(generatedId = true)
    private int id;
    @DatabaseField
    private String title;
    /**
     * Kept as the server's text, not parsed, so ordering by this column is by string comparison.
     */
    @DatabaseField(columnName = "time")
    private String time;
    @DatabaseField
    private String content;
    /**
     * Stored as received; nothing here checks its value.
     */
    @DatabaseField
    private String show_type;
    /**
     * 1 为未读
     */
    @DatabaseField
    private int isNew;
    /**
     * 1 为已删除（软删除）
     */
    @DatabaseField
    private int isDel;

    /**
     * Plain int flags default to 0, which means read and not deleted until set otherwise.
     */
    public String getTitle() {
        return title;
    }

    public String getTime() {
        return time;
    }

    public String getContent() {
        return content;
    }

    public String getShow_type() {
        return show_type;
    }

    public int getIsNew() {
        return isNew;
    }

    public void setIsNew(int isNew) {
        this.isNew = isNew;
    }

    public int getIsDel() {
        return isDel;
    }

    public void setIsDel(int isDel) {
        this.isDel = isDel;
    }
}
