/*
 * Lists languages for single or multiple selection and keeps their selected flags consistent. Each
 * holder changes the tapped language's flag and calls back into this adapter. The adapter clears
 * conflicting selections, falls back to the first entry when none is left, redraws, and then
 * forwards the click to the outer listener. The id-0 entry is an exclusive choice: picking it
 * clears the rest, and picking anything else clears it.
 */
package jaldavio.education.videostatus.FullScreen_Ji.adapter;

import android.app.Activity;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import jaldavio.education.videostatus.FullScreen_Ji.model.Language;
import jaldavio.education.videostatus.R;

import java.util.ArrayList;
import java.util.List;

public class LanguageAdapter2 extends RecyclerView.Adapter<LanguageListContract> implements LanguageListContract.LanguageSelectListener {

    private final List<Language> languages;
    LanguageListContract.LanguageSelectListener listener;
    Activity activity;
    private boolean multiSelect = false;

    public LanguageAdapter2(LanguageListContract.LanguageSelectListener listener, List<Language> languages, boolean multiSelect, Activity activity) {
        this.listener = listener;
        this.multiSelect = multiSelect;
        this.activity = activity;
        // A new list is built, but it holds the same Language objects, so flags set here are
        // visible to the caller.
        this.languages = new ArrayList<>();
        for (Language value : languages) {

                this.languages.add(value);
        }
    }


    @Override
    public LanguageListContract onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_lang, parent, false);
        return new LanguageListContract(activity, itemView, this);
    }

    @Override
    public void onBindViewHolder(LanguageListContract holder, int position) {
        Language item = languages.get(position);

        holder.nameView.setText(item.getLanguage());
        TypedValue typedValue = new TypedValue();

        int resId;
        if (multiSelect){
            resId =typedValue.resourceId;
        } else {
            resId =typedValue.resourceId;
        }


        holder.language = item;
        // setSelectedState reads language, so it must be assigned first; the method colors the row
        // and writes the flag back.
        holder.setSelectedState(holder.language.isSelected());
    }

    @Override
    public int getItemCount() {
        return languages.size();
    }

    /**
     * Returns the selected entries in list order, as a new list.
     */
    public List<Language> getSelectedLanguages() {
        List<Language> selectedItems = new ArrayList<>();
        for (Language value : languages) {
            if (value.isSelected())
                selectedItems.add(value);
        }
        return selectedItems;
    }

    @Override
    public int getItemViewType(int position) {
        int viewType;
        if (multiSelect){
            viewType =2;
        } else {
            viewType =1;
        }
        return viewType;

    }

    @Override
    public void onLanguageClick(Language value) {

        // An id of 0 picks the exclusive entry, but index 0 is the one selected, so that entry has
        // to come first and the list must not be empty.
        if (value.getId() == 0) {
            for (Language language : languages)
                language.setSelected(false);

            languages.get(0).setSelected(true);
            notifyDataSetChanged();
        } else {
            languages.get(0).setSelected(false);
            // Single mode clears every other selected entry, leaving only the tapped one, which
            // the holder already set: with B selected, tapping A leaves A alone selected.
            if (!multiSelect) {
                for (Language temp : languages) {
                    if (!temp.equals(value) && temp.isSelected()) {
                        temp.setSelected(false);
                    } else if (temp.equals(value)) {
                        if (value.isSelected()) {
                            temp.setSelected(true);
                        }
                    }
                }
                notifyDataSetChanged();

            }
            notifyDataSetChanged();
        }
        // Fall back to the first entry when nothing is selected
        Boolean noneSelected =true;
        for (Language temp : languages) {
            if (temp.isSelected())
                noneSelected=false;
        }
        if (noneSelected){
            for (Language language : languages)
            {

                language.setSelected(false);
            }
            languages.get(0).setSelected(true);
            notifyDataSetChanged();
        }

        // The outer listener is told only after the flags are final.
        listener.onLanguageClick(value);

    }
}
