/*
 * Gives ObservableAdapter implementations a shared observer list, created only when the first
 * observer registers, and a default empty-item view of null that subclasses may override.
 */
package jaldavio.education.videostatus;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

import java.util.LinkedList;
import java.util.List;

public abstract class BaseObservableAdapter implements ObservableAdapter{
    private List<DataSetObserver> observers;

    @Override
    public void registerObserver(DataSetObserver observer) {
        if (observers == null) {
            observers = new LinkedList<>();
        }
        // Duplicates are not checked, so registering the same observer twice stores it twice.
        observers.add(observer);
    }

    @Override
    public void unregisterObserver(DataSetObserver observer) {
        if (observers != null) {
            observers.remove(observer);
        }
    }

    @Override
    public View getEmptyItem(View reuse, ViewGroup parent) {
        return null;
    }
}
