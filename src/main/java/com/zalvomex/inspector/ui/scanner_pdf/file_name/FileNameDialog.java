package com.zalvomex.inspector.ui.scanner_pdf.file_name;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.google.android.material.textfield.TextInputLayout;
import com.zalvomex.inspector.R;

/**
 * Asks for the name of a file about to be created. The answer goes to the host activity, which
 * must implement FileNameDialogListener. Accept needs a non-empty name.
 */
public class FileNameDialog extends DialogFragment {

    public interface FileNameDialogListener {
        void onCancelAddFile();

        void onConfirmAddFile(String name);
    }

    private FileNameDialogListener listener;

    public static FileNameDialog newInstance() {
        return new FileNameDialog();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        if (context instanceof FileNameDialogListener)
            listener = (FileNameDialogListener) context;
    }

    @Override
    public void onDetach() {
        listener = null;
        super.onDetach();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        View view = requireActivity().getLayoutInflater().inflate(R.layout.dialog_file_name, null);
        final TextInputLayout tilName = view.findViewById(R.id.FileName_tilName);
        final AlertDialog dialog = new AlertDialog.Builder(requireContext())
                .setTitle(R.string.docs_file_name_title)
                .setView(view)
                .setPositiveButton(R.string.accept, null)
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        if (listener != null) listener.onCancelAddFile();
                    }
                })
                .create();
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                // Set here so that an empty name keeps the dialog open.
                Button accept = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
                accept.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String name = tilName.getEditText().getText().toString().trim();
                        if (name.isEmpty()) {
                            tilName.setError(getString(R.string.LoginText5));
                            return;
                        }
                        FileNameDialogListener current = listener;
                        dismiss();
                        if (current != null) current.onConfirmAddFile(name);
                    }
                });
            }
        });
        return dialog;
    }

    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        super.onCancel(dialog);
        if (listener != null) listener.onCancelAddFile();
    }
}
