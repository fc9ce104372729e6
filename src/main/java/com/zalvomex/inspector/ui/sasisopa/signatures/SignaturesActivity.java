package com.zalvomex.inspector.ui.sasisopa.signatures;

import android.os.Bundle;

import androidx.recyclerview.widget.RecyclerView;

import com.zalvomex.inspector.R;
import com.zalvomex.inspector.adapter.Signature2Adapter;
import com.zalvomex.inspector.ui.base.BaseActivity;

/**
 * Read-only list of the signatures of the document: the station's collaborators, each with a
 * header, name and signature image. Started by SasisopaActivity for result 119, no extras.
 */
public class SignaturesActivity extends BaseActivity implements SignaturesMvpView {

    private SignaturesMvpPresenter<SignaturesMvpView> presenter;

    /* Layout views */
    private RecyclerView rvList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signatures);

        presenter = new SignaturesPresenter<>();
        // The list is bound before attach, because onAttach calls setAdapter.
        rvList = findViewById(R.id.Signatures_rvList);
        presenter.onAttach(this);
    }

    @Override
    public void setAdapter(Signature2Adapter adapter) {
        rvList.setAdapter(adapter);
    }
}
