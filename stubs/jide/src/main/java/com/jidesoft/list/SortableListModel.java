/*
 * Stands in for JIDE's com.jidesoft.list.SortableListModel: shows the elements of another list
 * model, sorted on sort() (by their natural order, else by their text) and in the model's order
 * after reset(); maps shown indices to the model's.
 */
package com.jidesoft.list;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.swing.AbstractListModel;
import javax.swing.ListModel;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

public class SortableListModel extends AbstractListModel {
    private final ListModel _model;
    /** Shown index -> model index; null while unsorted. */
    private int[] _indexes;

    public SortableListModel(ListModel model) {
        _model = model;
        _model.addListDataListener(new ListDataListener() {
            public void intervalAdded(ListDataEvent e) {
                reset();
            }

            public void intervalRemoved(ListDataEvent e) {
                reset();
            }

            public void contentsChanged(ListDataEvent e) {
                reset();
            }
        });
    }

    public int getSize() {
        return _model.getSize();
    }

    public Object getElementAt(int index) {
        return _model.getElementAt(getActualIndexAt(index));
    }

    public int getActualIndexAt(int index) {
        return _indexes == null || index < 0 || index >= _indexes.length ? index : _indexes[index];
    }

    /** Shows the elements in the model's order. */
    public void reset() {
        _indexes = null;
        fireContentsChanged(this, 0, Math.max(0, getSize() - 1));
    }

    /** Shows the elements in ascending order. */
    public void sort() {
        List<Integer> order = new ArrayList<Integer>();
        for (int i = 0; i < _model.getSize(); i++) {
            order.add(i);
        }
        final Collator collator = Collator.getInstance();
        Collections.sort(order, new Comparator<Integer>() {
            @SuppressWarnings("unchecked")
            public int compare(Integer i1, Integer i2) {
                Object o1 = _model.getElementAt(i1);
                Object o2 = _model.getElementAt(i2);
                if (o1 == null || o2 == null) {
                    return o1 == null ? (o2 == null ? 0 : -1) : 1;
                }
                if (o1 instanceof Comparable && !(o1 instanceof String) && o1.getClass().isInstance(o2)) {
                    return ((Comparable<Object>) o1).compareTo(o2);
                }
                return collator.compare(o1.toString(), o2.toString());
            }
        });
        _indexes = new int[order.size()];
        for (int i = 0; i < _indexes.length; i++) {
            _indexes[i] = order.get(i);
        }
        fireContentsChanged(this, 0, Math.max(0, getSize() - 1));
    }
}
