/*
 * Screen that lists tasks in a RecyclerView and leaves loading, state saving and click handling to
 * its presenter, which drives it through the view methods below. The presenter is created anew in
 * onCreate and given the saved Bundle, so after recreation it rebuilds the list from that Bundle.
 */
package com.zalvomex.inspector.ui.sgm.annex1;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zalvomex.inspector.R;
import com.zalvomex.inspector.data.model.Task;
import com.zalvomex.inspector.ui.base.BaseActivity;
import com.zalvomex.inspector.ui.tasklogger.OperationReportActivity;
import com.zalvomex.inspector.utils.CommonUtils;

public class SgmAnnex1Activity extends BaseActivity implements SgmAnnex1MvpView {
    private TextView tvNoItemMessage;
    private RecyclerView rvList;
    private SgmAnnex1MvpPresenter<SgmAnnex1MvpView> presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sgm_annex1);
        presenter = new SgmAnnex1Presenter<>();
        // The views must be looked up before onAttach, because onAttach immediately calls
        // setAdapter on rvList.
        setUpView();
        presenter.onAttach(this, savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Lets the presenter write its station and current list so the next onAttach can restore
        // them.
        presenter.saveInstanceState(outState);
    }

    private void setUpView() {
        tvNoItemMessage = findViewById(R.id.SgmAnnex1_tvNoItems);
        rvList = findViewById(R.id.SgmAnnex1_rvList);
    }

    @Override
    public void setAdapter(RecyclerView.Adapter adapter) {
        rvList.setAdapter(adapter);
    }

    @Override
    public void showNoItemsMessage(boolean show){
        tvNoItemMessage.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showReports(Task task) {
        Intent intent = new Intent(this, OperationReportActivity.class);
        // The task travels as a JSON string under the key "Task", which the report screen has to
        // read back.
        intent.putExtra("Task", CommonUtils.toJson(task));
        startActivity(intent);
    }
}
