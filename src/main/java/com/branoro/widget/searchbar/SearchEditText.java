/*
 * Builds a search bar in code as a horizontal row. The row holds a search icon and a borderless
 * single-line field that stretches across the rest of the width. The keyboard's search action, or
 * a hardware Enter press, is passed to the one registered listener. The text is left in the field
 * for that listener to read.
 */
package com.branoro.widget.searchbar;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.branoro.aircondition.obm.R;

/**
 * A search bar: a magnifier icon and a one-line text field. The keyboard's search key (or Enter)
 * calls the EditorSearchListener; the text is read through getSearchEditText().
 */
public class SearchEditText extends LinearLayout {

    private final EditText mSearchEditText;
    private EditorSearchListener mEditorSearchListener;

    public SearchEditText(Context context) {
        this(context, null);
    }

    public SearchEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // This is 8dp converted to pixels for the screen density, applied only on the left and
        // right.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());
        setPadding(padding, 0, padding, 0);

        ImageView icon = new ImageView(context);
        icon.setImageResource(android.R.drawable.ic_menu_search);
        addView(icon, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        mSearchEditText = new EditText(context);
        // Clearing the background drops the field's default background drawable.
        mSearchEditText.setBackground(null);
        mSearchEditText.setSingleLine(true);
        mSearchEditText.setHint(R.string.views_search_hint);
        mSearchEditText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        mSearchEditText.setOnEditorActionListener((v, actionId, event) -> {
            // The Enter case checks ACTION_DOWN so one press counts once, not again on key up.
            // event may be null when the action comes from the keyboard's action button, which is
            // why it is checked first.
            boolean isSearch = actionId == EditorInfo.IME_ACTION_SEARCH
                    || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER
                    && event.getAction() == KeyEvent.ACTION_DOWN);
            if (isSearch && mEditorSearchListener != null) {
                mEditorSearchListener.onSearchAction();
            }
            // Returning true consumes only search presses. Other actions, including the Enter
            // key-up, are left to EditText's default handling.
            return isSearch;
        });
        // Width 0 with weight 1 gives the field all the width left after the icon.
        addView(mSearchEditText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
    }

    public EditText getSearchEditText() {
        return mSearchEditText;
    }

    public void setEditorSearchListener(EditorSearchListener listener) {
        // Only one listener is kept, so setting another replaces it, and null turns the callback
        // off.
        mEditorSearchListener = listener;
    }

    public interface EditorSearchListener {
        void onSearchAction();
    }
}
