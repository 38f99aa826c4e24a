/*
 * A full-screen dialog for writing or editing styled text, where the user types, picks a font from
 * a horizontal list and a colour from a ColorSeekBar, and gets the result back through a static
 * ButtonClick callback. show packs text, colour and font name into the fragment arguments and
 * stores the callback. onViewCreated reads the arguments back, applies the font and colour to the
 * EditText, and wires Close, Done, the font list and the colour bar. mColorCode and fontName carry
 * the current choices from the listeners to the callback. Because the callback field is static,
 * the latest show call replaces it for every instance.
 */
package solrevo.dasadsgnatr.dasonphto.casop_fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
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

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.rtugeek.android.colorseekbar.ColorSeekBar;

import solrevo.dasadsgnatr.dasonphto.R;
import solrevo.dasadsgnatr.dasonphto.casop_adapter.CASOP_SignatureFontAdapter;
import solrevo.dasadsgnatr.dasonphto.casop_interfaces.CASOP_On_Selection_font_type;
import solrevo.dasadsgnatr.dasonphto.casop_utils.CASOP_AdapterPositionUtils;

public class CASOP_TextEditorDialogFragment extends DialogFragment {
    public static final String EXTRA_COLOR_CODE = "extra_color_code";
    public static final String EXTRA_INPUT_TEXT = "extra_input_text";
    public static final String EXTRA_TYPEFACE_CODE = "extra_font_code";
    /**
     * Assigned in the static block at the end of the class and used as the fragment tag in show.
     */
    public static final String TAG;
    /**
     * Assigned just after fragment.show, whose transaction is committed asynchronously, so it is
     * in place before any button can be pressed.
     */
    private static ButtonClick buttonClick;
    CASOP_SignatureFontAdapter fontAdapter;
    private ImageView ivDone;
    LinearLayout llClose;
    private EditText mAddTextEditText;
    private int mColorCode;
    InputMethodManager mInputMethodManager;
    RecyclerView recyclerviewFont;
    Typeface typeface;
    View view;
    int value = -1;

    /**
     * Holds the font asset path last applied. It is null when the dialog is opened through the
     * two-argument show, and stays null until a font is picked, so Done then reports null.
     */
    String fontName = "";

    public interface ButtonClick {
        /**
         * done is true for Done and false for Close. text is the text, fontName is the font name (""
         * on Close), and colorValue is the chosen colour.
         */
        void onClick(boolean done, String text, String fontName, int colorValue);
    }

    /**
     * fontName is stored under EXTRA_TYPEFACE_CODE and colorCode, the colour int, under
     * EXTRA_COLOR_CODE.
     */
    public static CASOP_TextEditorDialogFragment show(AppCompatActivity appCompatActivity,
                                                      String inputText, String fontName, int colorCode, ButtonClick buttonClick) {
        Bundle args = new Bundle();
        args.putString(EXTRA_INPUT_TEXT, inputText);
        args.putInt(EXTRA_COLOR_CODE, colorCode);
        args.putString(EXTRA_TYPEFACE_CODE, fontName);
        CASOP_TextEditorDialogFragment fragment = new CASOP_TextEditorDialogFragment();
        fragment.setArguments(args);
        fragment.show(appCompatActivity.getSupportFragmentManager(), TAG);
        CASOP_TextEditorDialogFragment.buttonClick = buttonClick;
        return fragment;
    }

    /**
     * Opens with empty text, no font and the red colour resource.
     */
    public static CASOP_TextEditorDialogFragment show(AppCompatActivity appCompatActivity, ButtonClick buttonClick) {
        int red = ContextCompat.getColor(appCompatActivity, R.color.red);
        return show(appCompatActivity, "", null, red, buttonClick);
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            //noinspection ConstantConditions
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                @Override
                public void onDismiss(DialogInterface dialog) {
                }
            });
        }
    }

    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);

        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        return dialog;
    }

    @Override
    public void onStop() {
        super.onStop();
        // Hides the keyboard whenever the dialog stops, which includes dismissal; view was
        // assigned in onCreateView, so it is set by this point.
        mInputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.casop_add_text_dialog, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mAddTextEditText = view.findViewById(R.id.add_text_edit_text);
        llClose = view.findViewById(R.id.llCancel);
        ivDone = view.findViewById(R.id.tvOk);
        recyclerviewFont = view.findViewById(R.id.rvFont);

        mInputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        mInputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
/* Get from bundle - Start */
        mAddTextEditText.setText(getArguments().getString(EXTRA_INPUT_TEXT));
        mColorCode = getArguments().getInt(EXTRA_COLOR_CODE);
        fontName = getArguments().getString(EXTRA_TYPEFACE_CODE);
        // A case-insensitive name match stores the font's index in the shared
        // CASOP_AdapterPositionUtils.fontSignaturePosition; if nothing matches, the previous index
        // stays.
        if (fontName != null) {
            String[] fontArray = getResources().getStringArray(R.array.signaturefont_array);
            for (int i = 0; i < fontArray.length; i++) {
                if (fontArray[i].equalsIgnoreCase(fontName)) {
                    CASOP_AdapterPositionUtils.fontSignaturePosition = i;
                    break;
                }
            }
            // Runs even when the name matched no array entry, so any asset path can still be
            // applied.
            setTextFont(fontName);
        }
/* Get from bundle - End */

/* Set to current View - Start */
        mAddTextEditText.setTextColor(mColorCode);
        // The hint takes the starting colour here, but the colour bar later changes only the text
        // colour.
        mAddTextEditText.setHintTextColor(mColorCode);
        mAddTextEditText.setFocusableInTouchMode(true);
        mAddTextEditText.requestFocus();

        // Puts the cursor after the existing text; for "abc" the selection is 3.
        if (!mAddTextEditText.getText().toString().isEmpty()) {
            mAddTextEditText.setSelection(mAddTextEditText.getText().length());
        }
/* Set to current View - End */

        llClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String text = mAddTextEditText.getText().toString();

                // view here is the clicked view, and its window token is the dialog's, which is
                // enough to hide the keyboard.
                mInputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
                // Close still reports the current text and colour, but always with an empty font
                // name.
                buttonClick.onClick(false, text, "", mColorCode);
                value = -1;
                dismiss();

            }
        });


        ivDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String text = mAddTextEditText.getText().toString();

                //if input is not empty
                if (mAddTextEditText.getText().toString().length() != 0) {
                    mInputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
                    buttonClick.onClick(true, text, fontName, mColorCode);
                    value = 0;
                    dismiss();
                } else {
                    Toast.makeText(view.getContext(), "Enter text", Toast.LENGTH_SHORT).show();
                }
            }
        });
        mAddTextEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });


        fontadapterSetup();

        ColorSeekBar colorSeekBar = view.findViewById(R.id.TextColorListView);
        colorSeekBar.setColorBarPosition(50);
        colorSeekBar.setColor(mColorCode);
        colorSeekBar.setOnColorChangeListener(new ColorSeekBar.OnColorChangeListener() {
            @Override
            public void onColorChangeListener(int colorBarPosition, int alphaBarPosition, int color) {

                // Each change of the bar updates mColorCode, which Done and Close then report.
                mColorCode = color;
                  /* Set text color to mAddTextEditText - Start */
                mAddTextEditText.setTextColor(mColorCode);
                  /* Set text color to mAddTextEditText - End */
            }
        });
    }

    private void fontadapterSetup() {

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int height = displayMetrics.heightPixels;

        // Each font item takes 10% of the screen height
        int itemHeight = (height * 10) / 100;

        // The adapter reports a chosen font path, which goes through setTextFonts to setTextFont
        // and so also updates fontName.
        fontAdapter = new CASOP_SignatureFontAdapter(view.getContext(), getResources().getStringArray(R.array.signaturefont_array), itemHeight, new CASOP_On_Selection_font_type() {
            @Override
            public void on_selected_font_style(String fontPath) {
                setTextFonts(fontPath);
            }
        });
        recyclerviewFont.setHasFixedSize(true);
        recyclerviewFont.setLayoutManager(new LinearLayoutManager(view.getContext(), LinearLayoutManager.HORIZONTAL, false));
        recyclerviewFont.setAdapter(fontAdapter);


    }


    private void setTextFonts(String fontPath) {
        setTextFont(fontPath);
    }


    public void setTextFont(String fontPath) {

        try {
            // "default" and "" both map to Typeface.DEFAULT; any other value is loaded as a path
            // inside the app's assets.
            if (fontPath.equals("default") || fontPath.equals("")) {
                typeface = Typeface.DEFAULT;
            } else {
                typeface = Typeface.createFromAsset(view.getContext().getAssets(), fontPath);
            }
            mAddTextEditText.setTypeface(typeface);
            // fontName changes only after the typeface has loaded and been applied. If loading
            // throws, the exception is printed and both the EditText and fontName keep the last
            // font that worked, so Done reports that one.
            fontName = fontPath;
        } catch (Exception e) {
            e.printStackTrace();
        }


    }


    static {
        TAG = "CASOP_TextEditorDialogFragment";
    }
}
