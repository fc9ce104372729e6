package com.zalvomex.inspector.data.db.dao;

import androidx.lifecycle.LiveData;

import com.zalvomex.inspector.data.model.PersonInformation;

/**
 * Access to the personInformation table. A row shares its id with the person it describes.
 */
public interface PersonInformationDAO {
    void insert(PersonInformation personInformation);

    void deleteAll();

    LiveData<PersonInformation> getPersonInformation(long idUser);
}
