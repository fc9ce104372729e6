/*
 * Declares how group icons are inserted, watched as a whole list, and fetched one at a time by id.
 */
package com.zalvomex.inspector.data.db.dao;

import androidx.lifecycle.LiveData;

import com.zalvomex.inspector.data.model.GroupIcon;

import java.util.List;

/**
 * Access to the groupIcon catalogue table.
 */
public interface GroupIconDAO {
    void insert(GroupIcon groupIcon);

    LiveData<List<GroupIcon>> getAllGroupIcon();

    GroupIcon getGroupIcon(Integer id);
}
