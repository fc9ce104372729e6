/*
 * Titled, growable list of dispenser entries, made of a title from the ViewStackerElement
 * attribute, an add button that appends a blank Dispenser, and a RecyclerView backed by a
 * DispenserAdapter that calls back onDeleteItem when a row asks to be removed. Callers fill it
 * with addItems or addItem, check rows with validateItems, and read results with getAllItems,
 * which drops rows left blank. setEnabled locks or unlocks the button and the adapter's rows
 * together.
 */
package com.zalvomex.inspector.ui.customview;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalvomex.inspector.R;
import com.zalvomex.inspector.adapter.DispenserAdapter;
import com.zalvomex.inspector.data.model.Dispenser;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

public class DispenserStakerView extends LinearLayout implements View.OnClickListener,ItemListener {

    private RecyclerView rvList;
    private TextView tvTitle;
    private String title;
    private View btnAddView;
    private DispenserAdapter adapter;

    public DispenserStakerView(Context context) {
        super(context);
        init(context,null);
    }

    public DispenserStakerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context,attrs);
    }

    public DispenserStakerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context,attrs);
    }

    public DispenserStakerView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context,attrs);
    }

    /**
     * Inflation must come first so assignUiElements can find the child views, and loadAttributes
     * must run before assignUiElements because the title is applied there.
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
            // Index 0 is the first attribute in the ViewStackerElement styleable; getString gives
            // null when it isn't set, and assignUiElements then shows "Titulo". recycle sits in
            // finally so the array is released even if reading fails.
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
        adapter = new DispenserAdapter(this);
        rvList.setAdapter(adapter);
        ViewCompat.setNestedScrollingEnabled(rvList, false);
        btnAddView.setOnClickListener(this);
        tvTitle.setText(title != null ? title : "Titulo");
    }

    /**
     * Uses &= instead of && so every bound holder's validateItem still runs after one fails. Rows
     * with no holder, such as those scrolled out of view, are skipped and count as valid, and an
     * empty list returns true.
     */
    public boolean validateItems(){

        boolean isValid = true;
        for (int index = 0; index < adapter.getItemCount(); index++) {
            RecyclerView.ViewHolder holder = rvList.findViewHolderForAdapterPosition(index);
            if (holder == null) {
                continue;
            }
            isValid &= ((DispenserAdapter.DispenserHolder) holder).validateItem();
        }
        return isValid;
    }

    public void clear(){
        adapter.clear();
    }

    public void addItems(List<Dispenser> dispensers){
        adapter.addItemns(dispensers);
    }

    public void addItem(Dispenser dispenser){
        adapter.addItem(dispenser);
    }

    @Override
    public void onClick(View v) {
        addItem(new Dispenser());
    }

    @Override
    public void onDeleteItem(int pos) {
        adapter.removeItem(pos);
    }

    /**
     * Works on a copy of the adapter's list, so removing entries here leaves the adapter's list
     * unchanged. A dispenser is dropped only when all three fuel flags are false, it has 0 hoses
     * and its identifier is null or empty; one with 2 hoses and nothing else set is kept.
     */
    public ArrayList<Dispenser> getAllItems(){
        ArrayList<Dispenser> items = new ArrayList<>(adapter.getDispensers());
        ListIterator<Dispenser> iterator = items.listIterator();
        while (iterator.hasNext()){
            Dispenser dispenser = iterator.next();
            if (!dispenser.isDiesel() && !dispenser.isMagna() && !dispenser.isPremium()
                && dispenser.getHoses() == 0 && TextUtils.isEmpty(dispenser.getIdentifier())){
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
