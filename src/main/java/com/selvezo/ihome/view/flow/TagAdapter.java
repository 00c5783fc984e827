package com.selvezo.ihome.view.flow;

import android.view.View;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Supplies the tag views of a TagFlowLayout from a list, and the positions to show selected.
 */
public abstract class TagAdapter<T> {
    private final List<T> datas;
    private final Set<Integer> selected = new HashSet<>();
    private Runnable onChanged;

    public TagAdapter(List<T> datas) {
        this.datas = datas;
    }

    public abstract View getView(FlowLayout parent, int position, T t);

    /** Selects exactly these positions and redraws the tags. */
    public void setSelectedList(int... positions) {
        selected.clear();
        for (int position : positions) selected.add(position);
        notifyChanged();
    }

    /** Clears the selection and redraws the tags. */
    public void clear() {
        selected.clear();
        notifyChanged();
    }

    int getCount() {
        return datas == null ? 0 : datas.size();
    }

    T getItem(int position) {
        return datas.get(position);
    }

    Set<Integer> getSelected() {
        return selected;
    }

    void setOnChanged(Runnable onChanged) {
        this.onChanged = onChanged;
    }

    private void notifyChanged() {
        if (onChanged != null) onChanged.run();
    }
}
