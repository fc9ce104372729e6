/*
 * Groups two OMReport lists, a FullSgm and an SgmSelection behind plain accessors. Setters keep
 * the passed references without copying, and no field is created by default, so each getter
 * returns null until its setter runs.
 */
package com.zalvomex.inspector.data.model.sgm;

import com.zalvomex.inspector.data.model.report.OMReport;

import java.util.List;

public class Sgm {
    private List<OMReport> annexed1;
    private List<OMReport> annexed2;
    private FullSgm fullSgm;
    private SgmSelection sgmSelection;

    public List<OMReport> getAnnexed1() {
        return annexed1;
    }

    public void setAnnexed1(List<OMReport> annexed1) {
        this.annexed1 = annexed1;
    }

    public List<OMReport> getAnnexed2() {
        return annexed2;
    }

    public void setAnnexed2(List<OMReport> annexed2) {
        this.annexed2 = annexed2;
    }

    public FullSgm getFullSgm() {
        return fullSgm;
    }

    public void setFullSgm(FullSgm fullSgm) {
        this.fullSgm = fullSgm;
    }

    public SgmSelection getSgmSelection() {
        return sgmSelection;
    }

    public void setSgmSelection(SgmSelection sgmSelection) {
        this.sgmSelection = sgmSelection;
    }
}
