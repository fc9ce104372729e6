package com.zalvomex.inspector.ui.otherdocs;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zalvomex.inspector.R;
import com.zalvomex.inspector.data.model.FileCS;
import com.zalvomex.inspector.data.model.OtherDocument;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Rows of a station's other documents. It works on the very list handed to addDocsStation (the
 * station's own list), so adding, replacing and removing here change what the presenter saves.
 * In delete mode a row's check box marks it for deletion.
 */
public class OtherDocsAdapter extends RecyclerView.Adapter<OtherDocsAdapter.OtherDocHolder> {

    private List<OtherDocument> documents = new ArrayList<>();
    private OtherDocsMvpPresenter listener;
    private boolean deleteMode;
    /**
     * Rows checked in the current delete mode, kept by identity so the check boxes survive
     * recycling.
     */
    private Set<OtherDocument> checked = new HashSet<>();

    public OtherDocsAdapter(OtherDocsMvpPresenter listener) {
        this.listener = listener;
    }

    public void addDocsStation(List<OtherDocument> documents) {
        this.documents = documents;
        notifyDataSetChanged();
    }

    public void addNewDoc(OtherDocument document) {
        documents.add(document);
        notifyItemInserted(documents.size() - 1);
    }

    /**
     * Gives the row a new local file. Its empty blobName marks it for upload on the next save.
     */
    public void changeDoc(String path, int position) {
        FileCS fileCS = new FileCS();
        fileCS.setThumbnail(path);
        documents.get(position).setFileCS(fileCS);
        notifyItemChanged(position);
    }

    public void changeNamesDocument(String name, int position) {
        documents.get(position).setName(name);
        notifyItemChanged(position);
    }

    /**
     * Leaving delete mode unmarks the rows still checked, so the presenter drops them too.
     */
    public void turnDeleteMode(boolean deleteMode) {
        this.deleteMode = deleteMode;
        if (!deleteMode) {
            for (OtherDocument document : checked) {
                int position = documents.indexOf(document);
                if (position != -1)
                    listener.onDeleteDocument(false, position);
            }
            checked.clear();
        }
        notifyDataSetChanged();
    }

    public void removeItem(int position) {
        checked.remove(documents.remove(position));
        notifyItemRemoved(position);
    }

    @NonNull
    @Override
    public OtherDocHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new OtherDocHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_item_other_doc, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull OtherDocHolder holder, int position) {
        holder.bindView(documents.get(position));
    }

    @Override
    public int getItemCount() {
        return documents.size();
    }

    public class OtherDocHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private CheckBox cbDelete;
        private TextView tvName;
        private View ivEdit;
        private View ivChange;

        public OtherDocHolder(@NonNull View itemView) {
            super(itemView);
            cbDelete = itemView.findViewById(R.id.OtherDocItem_cbDelete);
            tvName = itemView.findViewById(R.id.OtherDocItem_tvName);
            ivEdit = itemView.findViewById(R.id.OtherDocItem_ivEdit);
            ivChange = itemView.findViewById(R.id.OtherDocItem_ivChange);
            itemView.findViewById(R.id.OtherDocItem_vRoot).setOnClickListener(this);
            cbDelete.setOnClickListener(this);
            ivEdit.setOnClickListener(this);
            ivChange.setOnClickListener(this);
        }

        public void bindView(OtherDocument document) {
            tvName.setText(document.getName());
            cbDelete.setVisibility(deleteMode ? View.VISIBLE : View.GONE);
            cbDelete.setChecked(checked.contains(document));
            ivEdit.setVisibility(deleteMode ? View.GONE : View.VISIBLE);
            ivChange.setVisibility(deleteMode ? View.GONE : View.VISIBLE);
        }

        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) return;
            OtherDocument document = documents.get(position);
            if (deleteMode) {
                // The row and its check box both toggle the mark.
                boolean mark = !checked.contains(document);
                if (mark) checked.add(document);
                else checked.remove(document);
                cbDelete.setChecked(mark);
                listener.onDeleteDocument(mark, position);
            } else if (v.getId() == R.id.OtherDocItem_ivEdit) {
                listener.onEditDocumentName(position);
            } else if (v.getId() == R.id.OtherDocItem_ivChange) {
                listener.onChangeDocument(position);
            } else if (v.getId() == R.id.OtherDocItem_vRoot) {
                listener.onOpenDocument(document.getFileCS());
            }
        }
    }
}
