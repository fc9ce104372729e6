package com.zalvomex.inspector.data.db.dao;

import androidx.lifecycle.LiveData;

import com.zalvomex.inspector.data.model.Person;

/**
 * Access to the person table, which holds the user in session and the people saved with it.
 */
public interface PersonDAO {
    void insert(Person person);

    void delete(Long id);

    void deleteAll();

    LiveData<Person> getLDPerson(Long id);

    Person getPerson(Long id);
}
