/*
 * Shows the collaborators who sign annex 1 for the current station, and links to the procedures
 * screen. The activity holds only the RecyclerView: the presenter supplies its adapter when
 * attaching, and loads rows each time the observed station LiveData emits.
 */
package com.zalvomex.inspector.ui.sasisopa.annex1;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.RecyclerView;

import com.zalvomex.inspector.R;
import com.zalvomex.inspector.adapter.SignatureAdapter;
import com.zalvomex.inspector.data.model.Station;
import com.zalvomex.inspector.ui.base.BaseActivity;
import com.zalvomex.inspector.ui.procedurelist.ProceduresActivity;

public class Annex1Activity extends BaseActivity implements Annex1MvpView {

    private Annex1MvpPresenter<Annex1MvpView> presenter;

    /* Layout views */
    private RecyclerView rvList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_annex1);

        presenter = new Annex1Presenter<>();
        setUpView();
        // Must follow setUpView, because the presenter's onAttach immediately calls setAdapter on
        // rvList, which would otherwise still be null.
        presenter.onAttach(this);

        // This activity is the lifecycle owner, so updates arrive only while it is active. Each
        // emitted station is passed to the presenter, which starts a new list request.
        presenter.getLDStation().observe(this, new Observer<Station>() {
            @Override
            public void onChanged(Station station) {
                presenter.holdStation(station);
            }
        });
    }

    /* === Init Layout Views === */

    private void setUpView(){
        rvList = (RecyclerView) findViewById(R.id.Annex1_rvList);
        rvList.setNestedScrollingEnabled(false);
        rvList.setHasFixedSize(false);
    }

    /* === Annex1MvpView Implementation === */

    @Override
    public void setAdapter(SignatureAdapter adapter) {
        rvList.setAdapter(adapter);
    }

    /* === Click Handling === */

    public void onClick(View v) {
        if(v.getId() == R.id.Annex1_vProcedures){
            startActivity(new Intent(this, ProceduresActivity.class));
        }
    }
}
