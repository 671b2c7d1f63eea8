/*
 * Replacement for MaterialSearchView (com.miguelcatalan.materialsearchview), which no registry serves here: a
 * search bar over the toolbar, opened by its menu item: a back button and a text field whose changes and search
 * key go to the query listener; when the submit listener returns false the bar closes. Voice input is not offered.
 */
package com.miguelcatalan.materialsearchview;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;

public class MaterialSearchView extends FrameLayout {

    public interface OnQueryTextListener {
        boolean onQueryTextSubmit(String query);

        boolean onQueryTextChange(String newText);
    }

    public interface SearchViewListener {
        void onSearchViewShown();

        void onSearchViewClosed();
    }

    private final LinearLayout searchBar;
    private final EditText searchText;
    private OnQueryTextListener queryTextListener;
    private SearchViewListener searchViewListener;
    private boolean searchOpen;

    public MaterialSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        searchBar = new LinearLayout(context);
        searchBar.setBackgroundColor(Color.WHITE);
        searchBar.setVisibility(GONE);
        ImageButton back = new ImageButton(context);
        back.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
        back.setBackgroundColor(Color.TRANSPARENT);
        back.setOnClickListener(v -> closeSearch());
        searchText = new EditText(context);
        searchText.setSingleLine(true);
        searchText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        searchText.setOnEditorActionListener((v, actionId, event) -> {
            submit();
            return true;
        });
        searchText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (queryTextListener != null && searchOpen) {
                    queryTextListener.onQueryTextChange(s.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        searchBar.addView(back);
        searchBar.addView(searchText, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(searchBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setOnQueryTextListener(OnQueryTextListener listener) {
        queryTextListener = listener;
    }

    public void setOnSearchViewListener(SearchViewListener listener) {
        searchViewListener = listener;
    }

    public void setVoiceSearch(boolean voiceSearch) {
    }

    public void setCursorDrawable(int drawable) {
        // The library sets the cursor drawable by reflection on every Android version; this stub
        // sets it only from API 29, so older devices keep the default cursor.
        if (Build.VERSION.SDK_INT >= 29) {
            searchText.setTextCursorDrawable(drawable);
        }
    }

    /** A tap on the item opens the search bar. */
    public void setMenuItem(MenuItem menuItem) {
        menuItem.setOnMenuItemClickListener(item -> {
            showSearch();
            return true;
        });
    }

    public boolean isSearchOpen() {
        return searchOpen;
    }

    /**
     * The bar appears at once, without the library's reveal or fade animation, and there is no
     * suggestions list or clear-text button.
     */
    private void showSearch() {
        if (searchOpen) {
            return;
        }
        searchOpen = true;
        searchBar.setVisibility(VISIBLE);
        searchText.requestFocus();
        keyboard().showSoftInput(searchText, 0);
        if (searchViewListener != null) {
            searchViewListener.onSearchViewShown();
        }
    }

    public void closeSearch() {
        if (!searchOpen) {
            return;
        }
        searchOpen = false;
        searchText.setText(null);
        searchBar.setVisibility(GONE);
        keyboard().hideSoftInputFromWindow(searchText.getWindowToken(), 0);
        if (searchViewListener != null) {
            searchViewListener.onSearchViewClosed();
        }
    }

    private void submit() {
        String query = searchText.getText().toString();
        if (query.trim().isEmpty()) {
            return;
        }
        if (queryTextListener == null || !queryTextListener.onQueryTextSubmit(query)) {
            closeSearch();
        }
    }

    private InputMethodManager keyboard() {
        return (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    }
}
