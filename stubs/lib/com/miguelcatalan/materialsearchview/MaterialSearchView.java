/*
 * Replacement for MaterialSearchView (com.miguelcatalan.materialsearchview), which no registry serves here: a
 * search box laid over the toolbar, opened by its menu item. Typing reports each change; the keyboard's search
 * action submits, and the box closes when the listener does not handle the submit.
 */
package com.miguelcatalan.materialsearchview;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;

public class MaterialSearchView extends FrameLayout {

    public interface OnQueryTextListener {
        boolean onQueryTextChange(String newText);

        boolean onQueryTextSubmit(String query);
    }

    public interface SearchViewListener {
        void onSearchViewShown();

        void onSearchViewClosed();
    }

    private final EditText input;
    private OnQueryTextListener queryListener;
    private SearchViewListener searchViewListener;
    private boolean open;

    public MaterialSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.WHITE);
        setVisibility(GONE);
        input = new EditText(context);
        input.setSingleLine(true);
        input.setHint("Search");
        input.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        addView(input, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, android.view.Gravity.CENTER_VERTICAL));
        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (queryListener != null) {
                    queryListener.onQueryTextChange(s.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        input.setOnEditorActionListener((view, actionId, event) -> {
            String query = input.getText().toString();
            if (query.trim().length() > 0 && (queryListener == null || !queryListener.onQueryTextSubmit(query))) {
                closeSearch();
            }
            return true;
        });
    }

    public void setOnQueryTextListener(OnQueryTextListener listener) {
        queryListener = listener;
    }

    public void setOnSearchViewListener(SearchViewListener listener) {
        searchViewListener = listener;
    }

    /** The item's tap opens the box. */
    public void setMenuItem(MenuItem item) {
        item.setOnMenuItemClickListener(menuItem -> {
            showSearch();
            return true;
        });
    }

    public boolean isSearchOpen() {
        return open;
    }

    public void showSearch() {
        if (open) {
            return;
        }
        open = true;
        setVisibility(VISIBLE);
        input.requestFocus();
        if (searchViewListener != null) {
            searchViewListener.onSearchViewShown();
        }
    }

    public void closeSearch() {
        if (!open) {
            return;
        }
        open = false;
        input.setText(null);
        setVisibility(GONE);
        if (searchViewListener != null) {
            searchViewListener.onSearchViewClosed();
        }
    }
}
