/*
 * ORMLite row in table main_app that maps a home-screen position to the package the user placed
 * there.
 */
package com.neo.newlauncher.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 用户为主界面位置选择的应用
 */
@DatabaseTable(tableName = "main_app")
public class MainAppBean {
    /**
     * The database assigns the id on insert; no getter or setter exposes it.
     */
    @DatabaseField(generatedId = true)
    private int id;
    /**
     * Stored under the explicit column name position, which queries by slot use.
     */
    @DatabaseField(columnName = "position")
    private int position;
    @DatabaseField
    private String packageName;

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }
}
