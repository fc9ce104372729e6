/*
 * Titled, growable list of fuel tank entries, built the same way as the dispenser list: the title
 * comes from the ViewStackerElement attribute, the add button appends a blank FuelTank, and a
 * FuelTankAdapter, given this view as ItemListener, reports row deletions through onDeleteItem.
 * validateItems checks the bound rows, getAllItems returns the entries minus blank ones, and
 * setEnabled toggles the button and the adapter together.
 */
package com.zalvomex.inspector.ui.customview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalvomex.inspector.R;
import com.zalvomex.inspector.adapter.FuelTankAdapter;
import com.zalvomex.inspector.data.model.FuelTank;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

public class FuelTankStakerView extends LinearLayout implements View.OnClickListener, ItemListener{
    private RecyclerView rvList;
    private TextView tvTitle;
    private String title;
    private View btnAddView;
    private FuelTankAdapter adapter;

    public FuelTankStakerView(Context context) {
        super(context);
        init(context,null);
    }

    public FuelTankStakerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context,attrs);
    }

    public FuelTankStakerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context,attrs);
    }

    public FuelTankStakerView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context,attrs);
    }

    /**
     * Inflation has to happen before assignUiElements looks up child views, and loadAttributes has
     * to run before assignUiElements, which shows the title.
     */
    private void init(Context context,AttributeSet attrs) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.layout_item_view_stacker, this);
        loadAttributes(attrs);
        assignUiElements();
    }
    private void loadAttributes(AttributeSet attrs) {
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.ViewStackerElement);

        try {
            // getString(0) reads the first ViewStackerElement attribute and returns null when it
            // isn't set, which leads to the "Titulo" fallback; recycle in finally frees the array
            // either way.
            title = typedArray.getString(0);
        } finally {
            typedArray.recycle();
        }
    }

    private void assignUiElements() {
        tvTitle = findViewById(R.id.ViewStaker_tvTitle);
        btnAddView = findViewById(R.id.ViewStaker_btnAdd);
        rvList = findViewById(R.id.ViewStaker_llStaker);
        rvList.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new FuelTankAdapter(this);
        rvList.setAdapter(adapter);
        ViewCompat.setNestedScrollingEnabled(rvList, false);
        btnAddView.setOnClickListener(this);
        tvTitle.setText(title != null ? title : "Titulo");
    }

    /**
     * Combines results with &= so every bound holder runs its validateItem, letting each row flag
     * its own input. Unbound rows give a null holder and are skipped, so they count as valid, and
     * no rows gives true.
     */
    public boolean validateItems(){
        boolean isValid = true;
        for (int index = 0; index < adapter.getItemCount(); index++) {
            FuelTankAdapter.FuelTankHolder holder = (FuelTankAdapter.FuelTankHolder) rvList.findViewHolderForAdapterPosition(index);
            if (holder != null) {
                isValid &= holder.validateItem();
            }
        }
        return isValid;
    }

    public void clear(){
        adapter.clear();
    }

    public void addItems(List<FuelTank> fuelTanks){
        adapter.addItemns(fuelTanks);
    }

    public void addItem(FuelTank fuelTank){
        adapter.addItem(fuelTank);
    }
    @Override
    public void onClick(View v) {
        addItem(new FuelTank());
    }

    @Override
    public void onDeleteItem(int pos) {
        adapter.removeItem(pos);
    }

    /**
     * Filters a copy of the adapter's list. A tank is removed only if fuel type, capacity and year
     * are all 0; for example, type 0, capacity 0 and year 2015 is kept.
     */
    public ArrayList<FuelTank> getAllItems(){
        ArrayList<FuelTank> items = new ArrayList<>(adapter.getFuelTanks());
        ListIterator<FuelTank> iterator = items.listIterator();
        while (iterator.hasNext()){
            FuelTank fuelTank = iterator.next();
            if (fuelTank.getFuelType() == 0 && fuelTank.getCapacity() == 0 && fuelTank.getYear() == 0){
                iterator.remove();
            }
        }

        return items;
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        btnAddView.setEnabled(enabled);
        adapter.setEnabled(enabled);
    }
}
