// Stand-in for the FloatingSearchView library (com.github.arimorty:floatingsearchview), which no
// registry here serves. Only the members this app calls: a search field with a list of suggestion
// rows under it. Typing reports the query change, the keyboard's search action reports a search,
// tapping a row reports that suggestion, and the field's focus is reported too.
package com.arlib.floatingsearchview;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.arlib.floatingsearchview.suggestions.model.SearchSuggestion;

import java.util.List;

public class FloatingSearchView extends LinearLayout {

    public interface OnQueryChangeListener {
        void onSearchTextChanged(String oldQuery, String newQuery);
    }

    public interface OnSearchListener {
        void onSuggestionClicked(SearchSuggestion searchSuggestion);

        void onSearchAction(String currentQuery);
    }

    public interface OnMenuItemClickListener {
        void onActionMenuItemSelected(MenuItem item);
    }

    public interface OnFocusChangeListener {
        void onFocus();

        void onFocusCleared();
    }

    public interface OnHomeActionClickListener {
        void onHomeClicked();
    }

    final EditText queryField;
    final ProgressBar progress;
    final LinearLayout suggestionsLayout;
    String oldQuery = "";
    OnQueryChangeListener queryChangeListener;
    OnSearchListener searchListener;
    OnMenuItemClickListener menuItemClickListener;
    OnFocusChangeListener focusChangeListener;
    OnHomeActionClickListener homeActionClickListener;

    public FloatingSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        queryField = new EditText(context);
        queryField.setSingleLine(true);
        queryField.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        addView(queryField, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        progress = new ProgressBar(context);
        progress.setVisibility(GONE);
        addView(progress, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        suggestionsLayout = new LinearLayout(context);
        suggestionsLayout.setOrientation(VERTICAL);
        addView(suggestionsLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        queryField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String newQuery = s.toString();
                if (queryChangeListener != null) queryChangeListener.onSearchTextChanged(oldQuery, newQuery);
                oldQuery = newQuery;
            }
        });
        queryField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, android.view.KeyEvent event) {
                if (searchListener != null) searchListener.onSearchAction(getQuery());
                return true;
            }
        });
        queryField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (focusChangeListener == null) return;
                if (hasFocus) focusChangeListener.onFocus();
                else focusChangeListener.onFocusCleared();
            }
        });
    }

    public String getQuery() {
        return queryField.getText().toString();
    }

    public void setSearchText(CharSequence text) {
        queryField.setText(text);
    }

    public void setSearchFocused(boolean focused) {
        if (focused) queryField.requestFocus();
        else queryField.clearFocus();
    }

    public void showProgress() {
        progress.setVisibility(VISIBLE);
    }

    public void hideProgress() {
        progress.setVisibility(GONE);
    }

    public void clearSuggestions() {
        suggestionsLayout.removeAllViews();
    }

    public void swapSuggestions(List<? extends SearchSuggestion> suggestions) {
        suggestionsLayout.removeAllViews();
        for (final SearchSuggestion suggestion : suggestions) {
            TextView row = new TextView(getContext());
            row.setText(suggestion.getBody());
            row.setPadding(24, 24, 24, 24);
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (searchListener != null) searchListener.onSuggestionClicked(suggestion);
                }
            });
            suggestionsLayout.addView(row);
        }
    }

    public void setOnQueryChangeListener(OnQueryChangeListener listener) {
        queryChangeListener = listener;
    }

    public void setOnSearchListener(OnSearchListener listener) {
        searchListener = listener;
    }

    /**
     * Only stored: this stub has no menu, so onActionMenuItemSelected is never called, unlike the
     * library, whose menu items report taps to this listener.
     */
    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        menuItemClickListener = listener;
    }

    public void setOnFocusChangeListener(OnFocusChangeListener listener) {
        focusChangeListener = listener;
    }

    /**
     * Only stored as well: there is no home button here, so onHomeClicked never fires, unlike the
     * library's left action button.
     */
    public void setOnHomeActionClickListener(OnHomeActionClickListener listener) {
        homeActionClickListener = listener;
    }
}
