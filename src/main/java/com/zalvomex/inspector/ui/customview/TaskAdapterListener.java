/*
 * Callbacks record adapters use to reach their host: requesting evidence, showing images, and
 * fetching the task template of type V, the task status and the person in charge.
 */
package com.zalvomex.inspector.ui.customview;

import com.zalvomex.inspector.data.model.FileCS;
import com.zalvomex.inspector.data.model.Person;

import java.util.ArrayList;

public interface TaskAdapterListener<V> {

    void onPressAddEvidence();

    void onPressAddEvidence(ArrayList<FileCS> evidence);

    void onShowImageView(ArrayList<FileCS> evidence);

    V getTaskTemplateObject();

    int getTaskStatus();

    Person getPersonInCharge();
}
