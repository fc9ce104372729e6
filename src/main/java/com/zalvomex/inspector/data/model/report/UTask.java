package com.zalvomex.inspector.data.model.report;

import com.zalvomex.inspector.data.enums.StatusEnum;
import com.zalvomex.inspector.utils.CommonUtils;

import java.util.Date;

/**
 * An unscheduled task (log book, incidence, discharge...) of a station, as the server lists it
 * and as it is kept in the "utask" table. type is the id of its UTaskTemplate and date and
 * modifDate are wrapped yyyyMMdd dates. name and level are not columns of the table: they are only
 * what the server sends with the task, so a task read back from the database has them unset.
 */
public class UTask {
    private boolean asea;
    private boolean cre;
    private int date;
    private Long id;
    private int modifDate;
    private boolean norm005;
    private boolean norm016;
    private boolean sasisopa;
    private boolean sgm;
    private Long stationId;
    private Long stationTaskId;
    private int status;
    private int type;
    private boolean offline;
    private String name;
    private int level;

    /**
     * Builds the local task that an offline report is saved under: dated today, status TODAY and
     * flagged offline, so the offline upload finds it. The id stays null until the task is stored.
     */
    public static UTask createUTask(int type, Long stationId) {
        UTask uTask = new UTask();
        uTask.setType(type);
        uTask.setStationId(stationId);
        uTask.setDate(CommonUtils.getWrappedDateFromDate(new Date()));
        uTask.setStatus(StatusEnum.TODAY.ordinal());
        uTask.setOffline(true);
        return uTask;
    }

    public boolean isAsea() {
        return asea;
    }

    public void setAsea(boolean asea) {
        this.asea = asea;
    }

    public boolean isCre() {
        return cre;
    }

    public void setCre(boolean cre) {
        this.cre = cre;
    }

    public int getDate() {
        return date;
    }

    public void setDate(int date) {
        this.date = date;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public int getModifDate() {
        return modifDate;
    }

    public void setModifDate(int modifDate) {
        this.modifDate = modifDate;
    }

    public boolean isNorm005() {
        return norm005;
    }

    public void setNorm005(boolean norm005) {
        this.norm005 = norm005;
    }

    public boolean isNorm016() {
        return norm016;
    }

    public void setNorm016(boolean norm016) {
        this.norm016 = norm016;
    }

    public boolean isSasisopa() {
        return sasisopa;
    }

    public void setSasisopa(boolean sasisopa) {
        this.sasisopa = sasisopa;
    }

    public boolean isSgm() {
        return sgm;
    }

    public void setSgm(boolean sgm) {
        this.sgm = sgm;
    }

    public Long getStationId() {
        return stationId;
    }

    public void setStationId(Long stationId) {
        this.stationId = stationId;
    }

    public Long getStationTaskId() {
        return stationTaskId;
    }

    public void setStationTaskId(Long stationTaskId) {
        this.stationTaskId = stationTaskId;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isOffline() {
        return offline;
    }

    public void setOffline(boolean offline) {
        this.offline = offline;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }
}
