/*
 * Shows a searchable list of countries with their dialing codes and hands the chosen one back to
 * the screen behind CountryListMvpView. The constructor loads country names from string array
 * resources into a shown list and a separate unfiltered copy. Each bound row looks up its dialing
 * code by name through CommonUtils. FilterCountry rebuilds the shown list from the copy on every
 * query, and tapping a row sends an Intent with the ISO and dialing code to view.onChooseCountry.
 */
package com.zalvomex.inspector.adapter;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zalvomex.inspector.R;
import com.zalvomex.inspector.ui.countrylist.CountryListMvpView;
import com.zalvomex.inspector.utils.CommonUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CountryAdapter extends RecyclerView.Adapter<CountryAdapter.CountryHolder> implements Filterable {


    /**
     * The list the RecyclerView actually shows; publishResults clears and refills it, while
     * countryNameCopy stays the full list the filter searches.
     */
    private ArrayList<String> countryName;
    private ArrayList<String> countryCodeCopy;
    private ArrayList<String> countryIsoCopy;
    private ArrayList<String> countryNameCopy;
    private CountryListMvpView view;
    FilterCountry filterCountry;


    public CountryAdapter(CountryListMvpView view ) {
        this.view = view;
        // Two separate ArrayList instances are built from the same array so that clearing
        // countryName in publishResults cannot empty countryNameCopy, which the empty-query branch
        // hands back as the result.
        this.countryName = new ArrayList<>(Arrays.asList(view.getmContext().getResources().getStringArray(R.array.CountryName)));
        this.countryNameCopy = new ArrayList<>(Arrays.asList(view.getmContext().getResources().getStringArray(R.array.CountryName)));
        this.countryCodeCopy = new ArrayList<>(Arrays.asList(view.getmContext().getResources().getStringArray(R.array.CountryCode)));
        this.countryIsoCopy = new ArrayList<>(Arrays.asList(view.getmContext().getResources().getStringArray(R.array.CountryIso)));
    }

    @NonNull
    @Override
    public CountryAdapter.CountryHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new CountryHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_item_country,parent,false));
    }

    @Override
    public void onBindViewHolder(@NonNull CountryAdapter.CountryHolder holder, int position) {
        // Position indexes the filtered list, so the dialing code is resolved from the name rather
        // than by index into the resource arrays, which keeps it right after filtering.
        String countryName = this.countryName.get(position);
        String countryCode = CommonUtils.getCountryCodeFromName(view.getmContext(),countryName);
        holder.bindView(countryName,countryCode);
    }

    @Override
    public int getItemCount() {
        return countryName.size() ;
    }


    public class CountryHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView tvCountry;
        TextView tvCountryCode;
        String country;
        String code;
        View vRoot;

        public CountryHolder(@NonNull View itemView) {
            super(itemView);

            tvCountry = itemView.findViewById(R.id.CountryItem_tvCountry);
            tvCountryCode = itemView.findViewById(R.id.CountryItem_tvCountryCode);
            vRoot = itemView;

        }

        public void bindView(String country, String code) {
            this.country = country;
            this.code = code;

            tvCountry.setText(country);
            // A code of "52" is shown as "+52".
            tvCountryCode.setText(String.format("+%s",code));
            vRoot.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            Intent data = new Intent();
            // The ISO code is looked up from the name stored at bind time; the dialing code reuses
            // the value already resolved in onBindViewHolder.
            data.putExtra("CountryISO",CommonUtils.getIsoByCountryName(tvCountry.getContext(),country));
            data.putExtra("CountryCode",code);
            view.onChooseCountry(data);
        }
    }



    public class FilterCountry extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence charSequence) {
            // The query is lowercased and accent-stripped so it compares like-for-like with names
            // normalized the same way below.
            String filter = CommonUtils.removeAccentFromString(String.valueOf(charSequence).toLowerCase());
            FilterResults filterResults = new FilterResults();
            List<String> filteredList = new ArrayList<>();

            if (filter.length() > 0) {

                // Match against the accent-free name, the ISO code or the dialing code
                for (int i = 0; i < countryNameCopy.size(); i++) {
                    // A query of "52" keeps every country whose lowercased name, ISO code or
                    // dialing code contains "52", so partial matches count.
                    if (CommonUtils.removeAccentFromString(countryNameCopy.get(i).toLowerCase()).contains(filter) || CommonUtils.getIsoByCountryName(view.getmContext(),countryNameCopy.get(i)).toLowerCase().contains(filter) || CommonUtils.getCountryCodeFromName(view.getmContext(), countryNameCopy.get(i)).toLowerCase().contains(filter)) {
                        filteredList.add(countryNameCopy.get(i));
                    }
                }
                filterResults.count = filteredList.size();
                filterResults.values = filteredList;

            } else {
                // An empty query returns the copy list itself; publishResults copies its items
                // into countryName, so the two lists stay separate objects.
                filterResults.count = countryNameCopy.size();
                filterResults.values = countryNameCopy;
            }


            return filterResults;
        }

        @Override
        protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
            countryName.clear();
            if(filterResults.values!=null){
                countryName.addAll((ArrayList<String>)filterResults.values);
            }
            // The no-results message follows the size after refilling, so it shows exactly when
            // nothing matched.
            view.showNoResultsMessage(countryName.size() == 0);
            notifyDataSetChanged();
        }
    }

    @Override
    public Filter getFilter() {
        // The filter is created on first request and the same instance is reused afterwards.
        if(filterCountry==null)
            filterCountry = new FilterCountry();

        return filterCountry;
    }
}
