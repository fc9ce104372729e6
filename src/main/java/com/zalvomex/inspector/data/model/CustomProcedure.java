package com.zalvomex.inspector.data.model;

/**
 * A procedure document a station added itself. Reports cite it by customProcedureId, a number
 * after the standard procedure ids; id is the server record's own id.
 */
public class CustomProcedure {
    private Long id;
    private long customProcedureId;
    private String name;
    private FileCS fileCS;
    private Long stationId;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public long getCustomProcedureId() {
        return customProcedureId;
    }

    public void setCustomProcedureId(long customProcedureId) {
        this.customProcedureId = customProcedureId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public FileCS getFileCS() {
        return fileCS;
    }

    public void setFileCS(FileCS fileCS) {
        this.fileCS = fileCS;
    }

    public Long getStationId() {
        return stationId;
    }

    public void setStationId(Long stationId) {
        this.stationId = stationId;
    }

    /**
     * A Procedure with this record's customProcedureId, name and file. The file object is shared, not copied, and
     * custom is left for the caller to set.
     */
    public Procedure castCustomProcedureToProcedure() {
        Procedure procedure = new Procedure();
        procedure.setId(this.customProcedureId);
        procedure.setName(this.name);
        procedure.setFileCS(this.fileCS);
        return procedure;
    }
}
