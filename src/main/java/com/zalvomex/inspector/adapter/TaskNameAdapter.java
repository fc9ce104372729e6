/*
 * Lists task templates by name, filters them by typed text and reports the id of the template the
 * user taps. addAllItems fills both the shown list and a separate source list; FilterTask searches
 * the source and writes its matches into the shown list, so filtering never loses items and
 * clearing the text brings them all back.
 */
package com.zalvomex.inspector.adapter;

import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zalvomex.inspector.R;
import com.zalvomex.inspector.data.model.utils.TaskTemplate;
import com.zalvomex.inspector.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class TaskNameAdapter extends RecyclerView.Adapter<TaskNameAdapter.TaskNameViewHolder> implements Filterable {
    private TaskNameAdapterListener listener;
    /**
     * Rows currently on screen; the filter clears and refills this list.
     */
    private List<TaskTemplate> taskTemplateList = new ArrayList<>();
    /**
     * The full set from the last addAllItems, which the filter searches.
     */
    private List<TaskTemplate> taskTemplateListCopy = new ArrayList<>();
    private FilterTask filterPerson;

    public TaskNameAdapter(TaskNameAdapterListener listener) {
        this.listener = listener;
    }

    /**
     * A single filter instance is created on first use and then reused.
     */
    @Override
    public Filter getFilter() {
        if (filterPerson == null) {
            filterPerson = new FilterTask();
        }

        return filterPerson;
    }

    @NonNull
    @Override
    public TaskNameViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new TaskNameViewHolder(
                LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_tasks_type, parent, false)
        );
    }

    @Override
    public void onBindViewHolder(@NonNull TaskNameViewHolder holder, int position) {
        holder.bindView(taskTemplateList.get(position));
    }

    @Override
    public int getItemCount() {
        return taskTemplateList.size();
    }

    /**
     * Replaces the rows on screen, and null or empty input leaves them empty. The filter source
     * is replaced with the same items.
     */
    public void addAllItems(List<TaskTemplate> taskTemplateList) {
        this.taskTemplateList.clear();
        this.taskTemplateListCopy = new ArrayList<>();

        if (taskTemplateList == null || taskTemplateList.size() == 0) {
            notifyDataSetChanged();
            return;
        }

        this.taskTemplateList.addAll(taskTemplateList);
        this.taskTemplateListCopy = new ArrayList<>(taskTemplateList);

        notifyDataSetChanged();
    }

    public class FilterTask extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults filterResults = new FilterResults();
            List<TaskTemplate> filteredList = new ArrayList<>();
            if (constraint != null && constraint.length() > 0) {
                // The text and each name go through the same removeAccentFromString and
                // lower-casing, so the test is a substring match that ignores case. Example:
                // typing PUMP keeps a template named Check pump.
                String filterText = CommonUtils.removeAccentFromString(constraint.toString()).toLowerCase();
                for (TaskTemplate taskTemplate : taskTemplateListCopy) {
                    String taskName = CommonUtils.removeAccentFromString(taskTemplate.getName()).toLowerCase();
                    if (taskName.contains(filterText))
                        filteredList.add(taskTemplate);
                }
                filterResults.count = filteredList.size();
                filterResults.values = filteredList;
            } else {
                // No text gives back the whole source list.
                filterResults.count = taskTemplateListCopy.size();
                filterResults.values = taskTemplateListCopy;
            }
            return filterResults;
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // The shown rows are replaced by the result; the cast holds because both paths in
            // performFiltering produce an ArrayList.
            taskTemplateList.clear();
            if (results.values != null)
                taskTemplateList.addAll((ArrayList<TaskTemplate>) results.values);

            notifyDataSetChanged();
        }
    }

    public class TaskNameViewHolder extends RecyclerView.ViewHolder {
        private TextView tvTaskName;
        private View root;

        public TaskNameViewHolder(@NonNull View itemView) {
            super(itemView);
            tvTaskName = itemView.findViewById(R.id.TaskTypeItem_tvType);
            // The row reuses the section header layout, restyled with a subhead text appearance
            // and the theme's selectable background so that taps show feedback.
            tvTaskName.setTextAppearance(tvTaskName.getContext(), android.R.style.TextAppearance_Material_Subhead);
            root = itemView;

            TypedValue outValue = new TypedValue();
            root.getContext().getTheme().resolveAttribute(android.R.attr.selectableItemBackground, outValue, true);
            root.setBackgroundResource(outValue.resourceId);
        }

        public void bindView(final TaskTemplate taskTemplate) {
            tvTaskName.setText(taskTemplate.getName());
            root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With no listener a tap does nothing; otherwise the template's id is
                    // reported.
                    if (listener != null)
                        listener.onSelectTask(taskTemplate.getId());
                }
            });
        }
    }

    public interface TaskNameAdapterListener {
        void onSelectTask(long taskId);
    }
}
