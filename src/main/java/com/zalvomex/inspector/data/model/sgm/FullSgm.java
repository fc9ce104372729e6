/*
 * Plain holder for an id, an int date and a list of FileCS entries, with no logic. setFiles keeps
 * the passed list itself, so changes made through either reference are shared.
 */
package com.zalvomex.inspector.data.model.sgm;

import com.zalvomex.inspector.data.model.FileCS;

import java.util.ArrayList;

public class FullSgm {
    private Long id;
    private int date;
    private ArrayList<FileCS> files;

    public int getDate() {
        return date;
    }

    public void setDate(int date) {
        this.date = date;
    }

    public ArrayList<FileCS> getFiles() {
        return files;
    }

    public void setFiles(ArrayList<FileCS> file) {
        this.files = file;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }
}
