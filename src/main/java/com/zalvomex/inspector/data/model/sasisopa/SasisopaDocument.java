package com.zalvomex.inspector.data.model.sasisopa;

import com.zalvomex.inspector.data.model.FileCS;

/**
 * A document of a SASISOPA annex of a station. type is a SasisopaTypeEnum ordinal and annexed the
 * annex number it belongs to.
 */
public class SasisopaDocument {
    private Long stationId;
    private int type;
    private int annexed;
    private FileCS file;

    public Long getStationId() {
        return stationId;
    }

    public void setStationId(Long stationId) {
        this.stationId = stationId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getAnnexed() {
        return annexed;
    }

    public void setAnnexed(int annexed) {
        this.annexed = annexed;
    }

    public FileCS getFile() {
        return file;
    }

    public void setFile(FileCS file) {
        this.file = file;
    }
}
