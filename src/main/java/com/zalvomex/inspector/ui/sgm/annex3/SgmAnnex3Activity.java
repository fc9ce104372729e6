package com.zalvomex.inspector.ui.sgm.annex3;

import android.os.Bundle;

import com.zalvomex.inspector.R;
import com.zalvomex.inspector.ui.base.BaseActivity;

/**
 * Annex 3 of the SGM. Started by SgmActivity with no extras and no result; the SGM model carries
 * no annex 3 data, so the screen only shows that there is nothing to list.
 */
public class SgmAnnex3Activity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sgm_annex3);
    }
}
