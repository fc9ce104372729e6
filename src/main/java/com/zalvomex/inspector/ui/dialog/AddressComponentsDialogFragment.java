/*
 * A dialog for editing an address split into fields, prefilled from a GeocoderAddressComponents
 * passed in the arguments, that hands a joined one-line address to the host activity. onAttach
 * binds the host as listener. onCreateDialog reads the arguments and builds the AlertDialog around
 * fillView, which finds each field, wires the listeners and copies in the geocoded parts. The
 * keyboard's Next action moves focus along a fixed field order, and Done hides the keyboard. The
 * positive button runs getAddressComponentsFromView, which assembles the text and calls the
 * listener.
 */
package com.zalvomex.inspector.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.zalvomex.inspector.R;
import com.zalvomex.inspector.utils.GeocoderAddressComponents;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AddressComponentsDialogFragment extends DialogFragment implements TextView.OnEditorActionListener, View.OnClickListener {

    // Use this instance of the interface to deliver action events
    AddressComponentsDialogListener mListener;
    /**
     * Null when there are no arguments; fillView then leaves every field empty.
     */
    private GeocoderAddressComponents addressComponents;
    private EditText etCountry;
    private EditText etZipCode;
    private EditText etState;
    private EditText etCity;
    private EditText etColony;
    private EditText etStreet;
    private EditText etOutNumber;
    private EditText etInNumber;
    private EditText etMz;
    private EditText etLt;
    private View ivInfo;
    private View tvInfo;

    public static AddressComponentsDialogFragment newInstance(Bundle b) {
        AddressComponentsDialogFragment df = new AddressComponentsDialogFragment();
        df.setArguments(b);
        return df;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {


        // Next moves Country → ZipCode → State → City → Colony → Street → OutNumber → InNumber →
        // Mz → Lt. Lt has no case, so Next there leaves focus in place.
        if (actionId == EditorInfo.IME_ACTION_NEXT) {
            switch (v.getId()) {
                case R.id.BasicInfoFragment_etCity:
                    this.etColony.requestFocus();
                    break;
                case R.id.BasicInfoFragment_etColony:
                    this.etStreet.requestFocus();
                    break;
                case R.id.BasicInfoFragment_etCountry:
                    this.etZipCode.requestFocus();
                    break;
                case R.id.BasicInfoFragment_etInNumber:
                    this.etMz.requestFocus();
                    break;
                case R.id.BasicInfoFragment_etMz:
                    this.etLt.requestFocus();
                    break;
                case R.id.BasicInfoFragment_etOutNumber:
                    this.etInNumber.requestFocus();
                    break;
                case R.id.BasicInfoFragment_etState:
                    this.etCity.requestFocus();
                    break;
                case R.id.BasicInfoFragment_etStreet:
                    this.etOutNumber.requestFocus();
                    break;
                case R.id.BasicInfoFragment_etZipCode:
                    this.etState.requestFocus();
                    break;
            }
        } else if (actionId == EditorInfo.IME_ACTION_DONE) {
            hideKeyboard();
        }
        // Returning true consumes every editor action, including actions other than Next and Done.
        return true;
    }

    @Override
    public void onClick(View v) {
        // Tapping the info icon toggles the info text. Any state other than GONE, including
        // INVISIBLE, becomes GONE.
        if (tvInfo.getVisibility() == View.GONE) {
            tvInfo.setVisibility(View.VISIBLE);
        } else {
            tvInfo.setVisibility(View.GONE);
        }
    }

    public void hideKeyboard() {
        // etLt is null until fillView runs, so a call before that does nothing. getActivity must
        // be non-null here.
        if (etLt != null) {
            etLt.clearFocus();
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(etLt.getWindowToken(), 0);
        }
    }

    /* The activity that creates an instance of this dialog fragment must
     * implement this interface in order to receive event callbacks. */
    public interface AddressComponentsDialogListener {
        public void onDialogPositiveClick(String address);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Verify that the host activity implements the callback interface
        try {
            // Instantiate the listener so we can send events to the host
            mListener = (AddressComponentsDialogListener) activity;
        } catch (ClassCastException e) {
            // The activity doesn't implement the interface, throw exception
            throw new ClassCastException(activity.toString()
                    + " must implement NoticeDialogListener");
        }
    }

    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        {
            Bundle bundle = this.getArguments();
            if (bundle != null) {
                // The key must match the one the caller used when filling the bundle.
                this.addressComponents = (GeocoderAddressComponents) bundle.getSerializable("AddressComponents");
            }

            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            // Get the layout inflater
            LayoutInflater inflater = getActivity().getLayoutInflater();

            // fillView runs before create, so every field is assigned before any button can be
            // pressed.
            builder.setView(fillView(inflater.inflate(R.layout.layout_address_components_dialog, null)))
                    .setTitle(R.string.PerfilText21)
                    .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            // The negative button has a null listener, so cancelling only
                            // dismisses the dialog and never calls the host.
                            AddressComponentsDialogFragment.this.getAddressComponentsFromView();
                            dialog.dismiss();
                        }
                    })
                    .setNegativeButton(R.string.PerfilText32, null);
            return builder.create();
        }
    }

    private void getAddressComponentsFromView() {
        // Example: street "Reforma", out "10", in "2", Mz "3", Lt "5", colony "Centro", empty
        // city, state "CDMX", country "México", zip "06000". These give "Reforma 10 int 2 Mz. 3
        // Lt. 5, Centro, CDMX, México, 06000.", with empty parts left out.
        StringBuilder sb = new StringBuilder();

        if (!TextUtils.isEmpty(this.etStreet.getText().toString())) {
            sb.append(this.etStreet.getText().toString());
        }

        String streetNumber = "";
        if (!TextUtils.isEmpty(this.etOutNumber.getText().toString())) {
            streetNumber = this.etOutNumber.getText().toString();
        }

        if (!TextUtils.isEmpty(this.etInNumber.getText().toString())) {
            streetNumber += " int " + this.etInNumber.getText().toString();
        }

        if (!TextUtils.isEmpty(streetNumber)) {
            sb.append(" " + streetNumber);
        }

        String mzLt = "";
        if (!TextUtils.isEmpty(this.etMz.getText().toString())) {
            mzLt = "Mz. " + this.etMz.getText().toString();
        }

        if (!TextUtils.isEmpty(this.etLt.getText().toString())) {
            mzLt += " Lt. " + this.etLt.getText().toString();
        }

        if (!TextUtils.isEmpty(mzLt)) {
            sb.append(" " + mzLt);
        }

        // The comma after the street part is always added, so all-empty fields give just ",".
        sb.append(",");

        if (!TextUtils.isEmpty(this.etColony.getText().toString())) {
            sb.append(" " + this.etColony.getText().toString() + ",");
        }

        if (!TextUtils.isEmpty(this.etCity.getText().toString())) {
            sb.append(" " + this.etCity.getText().toString() + ",");
        }

        if (!TextUtils.isEmpty(this.etState.getText().toString())) {
            sb.append(" " + this.etState.getText().toString() + ",");
        }

        if (!TextUtils.isEmpty(this.etCountry.getText().toString())) {
            sb.append(" " + this.etCountry.getText().toString() + ",");
        }

        if (!TextUtils.isEmpty(this.etZipCode.getText().toString())) {
            sb.append(" " + this.etZipCode.getText().toString() + ".");
        }

        // mListener was set in onAttach, when the host activity was cast to the listener
        // interface.
        this.mListener.onDialogPositiveClick(sb.toString());
    }

    private View fillView(View root) {
        this.etCountry = (EditText) root.findViewById(R.id.BasicInfoFragment_etCountry);
        this.etZipCode = (EditText) root.findViewById(R.id.BasicInfoFragment_etZipCode);
        this.etState = (EditText) root.findViewById(R.id.BasicInfoFragment_etState);
        this.etCity = (EditText) root.findViewById(R.id.BasicInfoFragment_etCity);
        this.etColony = (EditText) root.findViewById(R.id.BasicInfoFragment_etColony);
        this.etStreet = (EditText) root.findViewById(R.id.BasicInfoFragment_etStreet);
        this.etOutNumber = (EditText) root.findViewById(R.id.BasicInfoFragment_etOutNumber);
        this.etInNumber = (EditText) root.findViewById(R.id.BasicInfoFragment_etInNumber);
        this.etMz = (EditText) root.findViewById(R.id.BasicInfoFragment_etMz);
        this.etLt = (EditText) root.findViewById(R.id.BasicInfoFragment_etLt);
        this.ivInfo = root.findViewById(R.id.BasicInfoFragment_ivInfo);
        this.tvInfo = root.findViewById(R.id.BasicInfoFragment_tvInfo);

        this.etCountry.setOnEditorActionListener(this);
        this.etZipCode.setOnEditorActionListener(this);
        this.etState.setOnEditorActionListener(this);
        this.etCity.setOnEditorActionListener(this);
        this.etColony.setOnEditorActionListener(this);
        this.etStreet.setOnEditorActionListener(this);
        this.etOutNumber.setOnEditorActionListener(this);
        this.etInNumber.setOnEditorActionListener(this);
        this.etMz.setOnEditorActionListener(this);
        this.etLt.setOnEditorActionListener(this);

        this.ivInfo.setOnClickListener(this);

        if (this.addressComponents != null) {
            // Here and below, only non-empty geocoded values are written, so fields keep their
            // layout defaults otherwise.
            if (!TextUtils.isEmpty(this.addressComponents.getRoute()))
                this.etStreet.setText(this.addressComponents.getRoute());

            String streetNumber = this.addressComponents.getStreetNumber();
            if (streetNumber != null) {
                // The match is case-sensitive and must cover the whole string: "MZ" plus word
                // characters, one space, then "LT" plus word characters, as in "MZ3 LT5". The two
                // space-separated parts, prefixes included, go into the Mz and Lt fields.
                Pattern pattern = Pattern.compile("(MZ\\w+) (LT\\w+)");
                Matcher matcher = pattern.matcher(streetNumber);
                if (matcher.matches()) {
                    String[] split = streetNumber.split(" ");
                    this.etMz.setText(split[0]);
                    this.etLt.setText(split[1]);
                } else {
                    if (streetNumber.contains("Int.")) {
                        // String.split takes a regex, so the dot matches any character. "120 Int.
                        // 4" yields "120 " and " 4" with their spaces kept. A trailing "Int."
                        // leaves one part, so the interior number stays empty.
                        String[] split = streetNumber.split("Int.");
                        if (split != null) {
                            this.etOutNumber.setText(split[0]);
                            if (split.length > 1) {
                                this.etInNumber.setText(split[1]);
                            }
                        } else {
                            this.etOutNumber.setText(this.addressComponents.getStreetNumber());
                        }
                    } else {
                        this.etOutNumber.setText(this.addressComponents.getStreetNumber());
                    }
                }
            }

            if (!TextUtils.isEmpty(this.addressComponents.getSublocalityLv1()))
                this.etColony.setText(this.addressComponents.getSublocalityLv1());

            // The city prefers administrative area level 2 and falls back to level 3.
            if (!TextUtils.isEmpty(this.addressComponents.getAdministrativeAreaLv2()))
                this.etCity.setText(this.addressComponents.getAdministrativeAreaLv2());
            else if (!TextUtils.isEmpty(this.addressComponents.getAdministrativeAreaLv3())) {
                this.etCity.setText(this.addressComponents.getAdministrativeAreaLv3());
            }

            if (!TextUtils.isEmpty(this.addressComponents.getAdministrativeAreaLv1()))
                this.etState.setText(this.addressComponents.getAdministrativeAreaLv1());

            if (!TextUtils.isEmpty(this.addressComponents.getCountry()))
                this.etCountry.setText(this.addressComponents.getCountry());

            if (!TextUtils.isEmpty(this.addressComponents.getPostalCode()))
                this.etZipCode.setText(this.addressComponents.getPostalCode());
        }

        return root;
    }
}
