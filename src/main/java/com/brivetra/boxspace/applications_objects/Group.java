/*
 * Holds a contact group's id, its name, a block type id and a template id. A group's contacts are
 * not stored on the object; getmContactsList queries DatabaseFun by mGroupId on each call, so it
 * always reflects the current database. Changing mGroupId changes which contacts that call
 * returns. mGroupList is one static list shared by all callers and stays null until something
 * assigns it.
 */
package com.brivetra.boxspace.applications_objects;

import com.brivetra.boxspace.application_database.DatabaseFun;

import java.util.ArrayList;

public class Group {

    private int mGroupId;
    private String mGroupName;
    private int mBlockTypeId;
    private int mTempletId;

    public static ArrayList<Group> mGroupList;

    public Group() {

    }

    public Group(int groupId, String groupName, int blockTypeId, int templetId) {
        mGroupId = groupId;
        mGroupName = groupName;
        mBlockTypeId = blockTypeId;
        mTempletId = templetId;
    }
    /**
     * Runs a new database query on every call, with no caching.
     */
    public ArrayList<PrivateContacts> getmContactsList() {
        return DatabaseFun.getContactsByGroupId(mGroupId);
    }

    public int getmGroupId() {
        return mGroupId;
    }

    public void setmGroupId(int mGroupId) {
        this.mGroupId = mGroupId;
    }

    public String getmGroupName() {
        return mGroupName;
    }

    public void setmGroupName(String mGroupName) {
        this.mGroupName = mGroupName;
    }

    public int getmBlockTypeId() {
        return mBlockTypeId;
    }

    public void setmBlockTypeId(int mBlockTypeId) {
        this.mBlockTypeId = mBlockTypeId;
    }

    public int getmTempletId() {
        return mTempletId;
    }

    public void setmTempletId(int mTempletId) {
        this.mTempletId = mTempletId;
    }

}
