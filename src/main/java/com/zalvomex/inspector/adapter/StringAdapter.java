/*
 * Shows a numbered list of strings, with a remove button on each row when the list is editable.
 * Single strings are appended one at a time, while the list overload replaces the whole list and
 * sets the editable mode. A remove click takes the row's string out of the list, reports its index
 * to the listener, and renumbers the rows below it.
 */
package com.zalvomex.inspector.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zalvomex.inspector.R;

import java.util.ArrayList;
import java.util.List;

public class StringAdapter extends RecyclerView.Adapter<StringAdapter.StringViewHolder> {

    /**
     * Told the index of each row removed through the remove button.
     */
    private StringListener listener;

    private List<String> stringList = new ArrayList<>();

    /**
     * Set only by the list overload of addString; it sets the remove button's visibility on every
     * row at its next bind.
     */
    private boolean editable;

    public StringAdapter(StringListener listener) {
        this.listener = listener;
    }

    /**
     * Returns the backing list itself, so callers see later additions and removals.
     */
    public List<String> getItems(){
        return stringList;
    }

    @NonNull
    @Override
    public StringViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new StringViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_item_string, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull StringViewHolder holder, int position) {
        holder.bindView(stringList.get(position));
    }

    @Override
    public int getItemCount() {
        return stringList.size();
    }

    public void addString(String string){
        // TextUtils.isEmpty skips null and "" without notifying.
        if(TextUtils.isEmpty(string))
            return;

        stringList.add(string);
        // The new string is the last element, so only that index is reported as inserted.
        notifyItemInserted(stringList.size() - 1);
    }

    /**
     * Replaces all strings and the edit mode together; null or empty input leaves an empty list.
     */
    public void addString(List<String> strings, boolean editable){
        stringList.clear();
        this.editable = editable;

        if(strings == null || strings.size() == 0) {
            notifyDataSetChanged();
            return;
        }

        stringList.addAll(strings);
        notifyDataSetChanged();
    }


    class StringViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView tvString;
        View btnRemoveString;

        public StringViewHolder(View itemView) {
            super(itemView);

            tvString = (TextView) itemView.findViewById(R.id.String_tvString);
            btnRemoveString = itemView.findViewById(R.id.String_btnRemoveString);

            btnRemoveString.setOnClickListener(this);
        }

        public void bindView(String str){
            // Numbering is 1-based from the adapter position: position 0 shows "1.- " followed by
            // the text.
            tvString.setText(String.format("%d.- %s", (getAdapterPosition() + 1), str));
            btnRemoveString.setVisibility(editable ? View.VISIBLE : View.GONE);
        }

        @Override
        public void onClick(View v) {
            // A row being removed or not yet laid out has no position, and its click is ignored.
            if (getAdapterPosition() == RecyclerView.NO_POSITION)
                return;
            // The list entry is removed before the listener is told, so the listener sees the list
            // without it.
            StringAdapter.this.stringList.remove(getAdapterPosition());
            listener.onRemoveStringItem(getAdapterPosition());
            // The rows below are renumbered while this row's position still counts them.
            StringAdapter.this.notifyItemRangeChanged(getAdapterPosition() + 1, stringList.size() - getAdapterPosition());
            StringAdapter.this.notifyItemRemoved(getAdapterPosition());
        }
    }

    public interface StringListener {
        void onRemoveStringItem(int pos);
    }

}
