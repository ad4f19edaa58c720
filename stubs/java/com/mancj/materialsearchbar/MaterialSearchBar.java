// Small replacement for com.mancj.materialsearchbar.MaterialSearchBar (MaterialSearchBar library),
// which no registry serves here. Only the members the app calls.
package com.mancj.materialsearchbar;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of three children: the text field (child 0), the search button (child 1) and the
 * clear button (child 2).
 * <ul>
 * <li>The search button, or IME search / ENTER in the field (the hardware scanner ends with
 * ENTER), confirms: {@code onSearchConfirmed(text)}, and the text goes to the top of the last
 * suggestions.</li>
 * <li>The clear button empties the field and reports {@link #BUTTON_NAVIGATION} (2) to
 * {@code onButtonClicked}.</li>
 * <li>The field's first focus after a listener is set reports {@code onSearchStateChanged(true)}.</li>
 * </ul>
 */
public class MaterialSearchBar extends LinearLayout {

    public static final int BUTTON_SPEECH = 1;
    public static final int BUTTON_NAVIGATION = 2;
    public static final int BUTTON_BACK = 3;

    private final EditText searchEdit;
    private OnSearchActionListener onSearchActionListener;
    private boolean searchEnabled;
    private List<Object> lastSuggestions = new ArrayList<>();

    public MaterialSearchBar(Context context) {
        this(context, null);
    }

    public MaterialSearchBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);

        searchEdit = new EditText(context);
        searchEdit.setSingleLine(true);
        searchEdit.setInputType(InputType.TYPE_CLASS_TEXT);
        searchEdit.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean enter = event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER;
                if (enter && event.getAction() != KeyEvent.ACTION_DOWN) return true;
                if (actionId == EditorInfo.IME_ACTION_SEARCH || enter) {
                    confirmSearch();
                    return true;
                }
                return false;
            }
        });
        searchEdit.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus && !searchEnabled && onSearchActionListener != null) {
                    // searchEnabled is never set back to false, so onSearchStateChanged(false),
                    // which the library sends when the search closes, never comes, and later focus
                    // reports nothing.
                    searchEnabled = true;
                    onSearchActionListener.onSearchStateChanged(true);
                }
            }
        });
        addView(searchEdit, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));

        ImageButton searchButton = new ImageButton(context);
        searchButton.setImageResource(android.R.drawable.ic_menu_search);
        searchButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmSearch();
            }
        });
        addView(searchButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        ImageButton clearButton = new ImageButton(context);
        clearButton.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
        clearButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                searchEdit.setText("");
                if (onSearchActionListener != null) onSearchActionListener.onButtonClicked(BUTTON_NAVIGATION);
            }
        });
        addView(clearButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    private void confirmSearch() {
        String text = searchEdit.getText().toString();
        if (text.trim().length() > 0) {
            lastSuggestions.remove(text);
            lastSuggestions.add(0, text);
        }
        // The library passes the field's Editable; this passes a String of the text as it is now.
        if (onSearchActionListener != null) onSearchActionListener.onSearchConfirmed(text);
    }

    public void setOnSearchActionListener(OnSearchActionListener onSearchActionListener) {
        this.onSearchActionListener = onSearchActionListener;
    }

    public void setHint(CharSequence hint) {
        searchEdit.setHint(hint);
    }

    /** The text shown while the field is empty; here the field's hint. */
    public void setPlaceHolder(CharSequence placeholder) {
        searchEdit.setHint(placeholder);
    }

    public void setText(String text) {
        searchEdit.setText(text);
    }

    public void setTextHintColor(int color) {
        searchEdit.setHintTextColor(color);
    }

    public void setTextColor(int color) {
        searchEdit.setTextColor(color);
    }

    /** There is no speech input here, so this changes nothing. */
    public void setSpeechMode(boolean speechMode) {
    }

    public void setLastSuggestions(List suggestions) {
        lastSuggestions = new ArrayList<Object>(suggestions);
    }

    public List getLastSuggestions() {
        return lastSuggestions;
    }

    public interface OnSearchActionListener {
        void onSearchStateChanged(boolean enabled);

        void onSearchConfirmed(CharSequence text);

        void onButtonClicked(int buttonCode);
    }
}
