/*
 * A full-screen, title-less dialog that collects one piece of text for the logo screen and passes
 * it to the activity held in CASOP_CreateLogoActivity.createLogoActivity. onCreateView inflates
 * the layout, binds the views in inIt, wires OK and Cancel in clickListener, pre-fills any text it
 * was given and raises the soft keyboard. OK sends the trimmed text to textAdd, Cancel calls
 * onDelete and the back key calls onDeleteText, and each of these then dismisses the dialog. That
 * static activity reference must be non-null before the user acts on any of these.
 */
package solrevo.dasadsgnatr.dasonphto.casop_fragment;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

import solrevo.dasadsgnatr.dasonphto.R;
import solrevo.dasadsgnatr.dasonphto.casop_activity.CASOP_CreateLogoActivity;

public class CASOP_EdittextDialogFragment extends DialogFragment {
    public EditText edittext;
    ImageView ivOk;
    InputMethodManager mInputMethodManager;
    LinearLayout llCancel;
    View view;

    /**
     * Defaults to "" so that a dialog built with no arguments skips the pre-fill in onCreateView.
     */
    String text = "";

    /**
     * The fragment manager re-creates the dialog through this one, after a rotation for example;
     * the EditText then restores its own text.
     */
    public CASOP_EdittextDialogFragment() {
    }

    /**
     * text must not be null, because onCreateView calls text.equals("") on it.
     */
    public CASOP_EdittextDialogFragment(String text) {
        this.text = text;
    }


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The title feature is removed here, before the fragment's view becomes the dialog
        // content, because window features cannot be requested after content is set.
        Dialog dialog = super.onCreateDialog(savedInstanceState);

        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        return dialog;

    }

    /**
     * Only takes effect if it is called before onCreateView, which reads text once; later calls do
     * not update a visible EditText.
     */
    public void setText(String text) {
        this.text = text;
    }

    public View onCreateView(LayoutInflater layoutInflater, ViewGroup container,
            Bundle savedInstanceState) {
        this.view = layoutInflater.inflate(R.layout.casop_fragment_edittext_dialog, container, false);
        // inIt must run first, because it assigns the view fields and mInputMethodManager that
        // clickListener and the keyboard call below dereference.
        inIt();
        clickListener();

        mInputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);

        if(!text.equals("")){
            edittext.setText(text);
        }
        openKeyboard(edittext);
        edittext.setFocusableInTouchMode(true);
        edittext.requestFocus();
        // Back key removes the pending text and closes the dialog
        edittext.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                // Returning false lets every other key, and the up event of back, go through
                // normally; only the down event of back is consumed.
                if (keyEvent.getAction() != KeyEvent.ACTION_DOWN || keyCode != KeyEvent.KEYCODE_BACK) {
                    return false;
                }
                CASOP_CreateLogoActivity.createLogoActivity.onDeleteText();
                CASOP_EdittextDialogFragment.this.dismiss();
                return true;
            }
        });
        return this.view;
    }


    private void clickListener() {

        this.ivOk.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The check and the text added both use the trimmed text.
                if (edittext.getText().toString().trim().length() != 0) {
                    mInputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
                    CASOP_CreateLogoActivity.createLogoActivity.textAdd(edittext.getText().toString().trim());
                    dismiss();
                } else {
                    Toast.makeText(view.getContext(), "Enter text", Toast.LENGTH_SHORT).show();
                }
            }
        });
        this.llCancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Cancel calls onDelete, whereas the back key calls onDeleteText.
                CASOP_CreateLogoActivity.createLogoActivity.onDelete();
                mInputMethodManager.hideSoftInputFromWindow(CASOP_EdittextDialogFragment.this.view.getWindowToken(),
                        0);
                CASOP_EdittextDialogFragment.this.dismiss();
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            //noinspection ConstantConditions
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    private void inIt() {
            this.llCancel = this.view.findViewById(R.id.llCancel);
            this.ivOk = this.view.findViewById(R.id.ivOk);
            this.edittext = this.view.findViewById(R.id.add_text_edit_text);
            // getActivity is non-null here because this runs while the fragment's view is created.
            mInputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);

    }

    /**
     * Looks the service up again rather than using mInputMethodManager, and only shows the
     * keyboard if the service was found.
     */
    public void openKeyboard(EditText editText) {
        InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager != null) {
            inputMethodManager.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
        }
    }
}
