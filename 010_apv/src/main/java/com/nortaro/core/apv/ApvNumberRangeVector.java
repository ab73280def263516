package com.nortaro.core.apv;

import com.nortaro.core.util.WeakEventListenerList;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.Serializable;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * <p>Title: ApvNumberRangeVector</p>
 * <p>Description: A disjunction of ranges on the number line.</p>
 * @see ApvNumber
 * @see ApvNumberRange
 */
public class ApvNumberRangeVector extends Vector implements Cloneable, Serializable, Comparable {

    //
    // Static constants and methods.  Some of these concern generating format-specific separators for ranges when
    // parsing (code which takes input data) or when formatting (code which produces user-readable output).
    // These static variables are set based on locale.  The parse separator is the first of ';', ',' or '|' that
    // does not clash with the locale's grouping or decimal separators.
    //
    protected static String s_strParseRangeSeparatorEnu = ";";
    protected static String s_strFormatRangeSeparatorEnu = "; ";
    protected static String s_strParseRangeSeparator = initParseRangeSeparator();
    /**
     * Must stay after s_strParseRangeSeparator. Static initializers run in textual order, and
     * initFormatRangeSeparator reads that field, so it would still be null if this line came
     * first.
     */
    protected static String s_strFormatRangeSeparator = initFormatRangeSeparator();
    /**
     * Name of the property for change events on the ranges.
     */
    public static final String PROPERTY_CHANGE_RANGES = "ranges";
    /**
     * Picks the first candidate that contains none of the locale's grouping, decimal or monetary
     * decimal separators, so numbers written with those characters still split correctly. For
     * example, a locale whose decimal separator is ',' still gets ';'. Falls back to ';' when
     * every candidate clashes or the default format is not a DecimalFormat.
     */
    protected static String initParseRangeSeparator() {
        String[] arr_strSep = { ";", ",", "|" };
        NumberFormat format = NumberFormat.getNumberInstance();
        if (format instanceof DecimalFormat) {
            DecimalFormatSymbols symbols = ((DecimalFormat) format).getDecimalFormatSymbols();
            for (int ii = 0; ii < arr_strSep.length; ii++) {
                if (arr_strSep[ii].indexOf(symbols.getGroupingSeparator()) >= 0) continue;
                if (arr_strSep[ii].indexOf(symbols.getDecimalSeparator()) >= 0) continue;
                if (arr_strSep[ii].indexOf(symbols.getMonetaryDecimalSeparator()) >= 0) continue;
                return arr_strSep[ii];
            }
        }
        return arr_strSep[0];
    }
    /**
     * Appends one space unless the parse separator already ends in one, so ';' becomes '; '.
     * Formatted output still contains the parse separator, with the space left at the start of the
     * following token.
     */
    protected static String initFormatRangeSeparator() {
        StringBuffer strSeparator = new StringBuffer(s_strParseRangeSeparator);
        if (strSeparator.toString().endsWith(" ")) {
            return strSeparator.toString();
        } else {
            strSeparator.append(' ');
            return strSeparator.toString();
        }
    }

    /**
     * Constructor.
     */
    public ApvNumberRangeVector() {
        super(1, 5);
    }

    /**
     * Constructor.
     * @param range Range to add to this vector.
     */
    public ApvNumberRangeVector(ApvNumberRange range) {
        this();
        addRange(range);
    }

    /**
     * Constructor.
     * @param strRanges String representation of ranges for this object.
     * @param bFormatInEnu If true, format in enu locale, else use locale of this system.
     * @exception ParseException If the string cannot be parsed.
     */
    public ApvNumberRangeVector(String strRanges, boolean bFormatInEnu) throws ParseException {
        super(5, 5);
        fromString(strRanges, bFormatInEnu);
    }


    /**
     * Get a specific range.
     * @param i Range to get.
     * @return The range at the requested index.
     */
    public ApvNumberRange getRange(int i) {
        // Callers get a new wrapper, not the stored range. Changing a stored range directly could
        // break the sorted, non-overlapping order that addRange and consolidateRanges keep.
        return new ApvNumberRange.UnmodifiableNumberRange(getModifiableRange(i));
    }
    /**
     * Get a specific range.  Note that this method is protected and allows modification of the ranges held by this object.
     * @param i Range to get.
     * @return The range at the requested index.
     */
    protected ApvNumberRange getModifiableRange(int i) {
        // Returns the stored instance itself, so changes made through it bypass sorting, merging
        // and change events.
        return (ApvNumberRange) (super.elementAt(i));
    }
    /**
     * Add a range to this object.  The NumberFormat of this object will be set on the range being added.
     * @param range Range to add to this vector.
     */
    public void addRange(ApvNumberRange range) {
        // The range itself is stored, not a copy, and its formatter is overwritten with this
        // vector's. A null range throws NullPointerException here, before anything changes.
        range.setFormatter(getFormatter());
        boolean bInserted = false;
        int iNumRanges = super.size();
        // Insertion sort: the new range goes before the first stored range it compares less than
        // or equal to. An equal range therefore lands ahead of the existing one, and the list
        // stays ordered by ApvNumberRange.compareTo.
        for (int ii = 0; ii < iNumRanges; ii++) {
            if (range.compareTo(getModifiableRange(ii)) <= 0) {
                super.insertElementAt(range, ii);
                bInserted = true;
                break;
            }
        }
        if (!bInserted) {
            super.addElement(range);
        }
        // Merging must follow the insert, because consolidateRanges only compares neighbours and
        // relies on the sorted order. The event fires after merging and is skipped while events
        // are delayed.
        consolidateRanges();
        firePropertyChange(PROPERTY_CHANGE_RANGES, null, range);
    }
    /**
     * Add ranges to this object.
     * @param vectorRanges
     */
    public void addRanges(ApvNumberRangeVector vectorRanges) {
        // Events are suppressed so that one summary event fires instead of one per range. The
        // ranges of vectorRanges are added as instances, not copies, so both vectors then hold the
        // same objects.
        setDelayPropertyChangeEvents(true);
        int iNumRanges = vectorRanges.size();
        for (int ii = 0; ii < iNumRanges; ii++) {
            addRange(vectorRanges.getModifiableRange(ii));
        }
        setDelayPropertyChangeEvents(false);
        firePropertyChange(PROPERTY_CHANGE_RANGES, null, vectorRanges);
    }
    /**
     * Add ranges to this object.
     * @param strRanges Ranges to add to this object.
     * @param bFormatInEnu If true, format in enu locale, else use locale of this system.
     * @exception ParseException If the string cannot be parsed.
     */
    public void addRanges(String strRanges, boolean bFormatInEnu) throws ParseException {
        fromString(strRanges, bFormatInEnu);
    }
    /**
     * Remove range.
     * @param range Range to remove.
     * @return True if found and removed, else false.
     */
    public boolean removeRange(Object range) {
        int index = super.indexOf(range);
        boolean bRet = index >= 0;
        if (bRet) {
            super.removeElementAt(index);
            firePropertyChange(PROPERTY_CHANGE_RANGES, range, null);
        }
        return bRet;
    }
    /**
     * Remove range.
     * @param index Index of range to remove.
     * @return Range removed from this object.
     */
    public ApvNumberRange removeRange(int index) {
        // An invalid index throws from Vector.remove before any event fires.
        ApvNumberRange range = (ApvNumberRange) super.remove(index);
        firePropertyChange(PROPERTY_CHANGE_RANGES, range, null);
        return range;
    }
    /**
     * Remove all ranges.
     */
    public void removeAllRanges() {
        super.removeAllElements();
        // Fires even when the vector was already empty.
        firePropertyChange(PROPERTY_CHANGE_RANGES, null, null);
    }
    /**
     * Consolidate any ranges which overlap.
     * @return True if ranges were consolidated, else false.
     */
    protected boolean consolidateRanges() {
        boolean bRet = false;
        // Walks from the end so that removeElementAt(ii) never shifts an index still to be
        // visited. The merged range stays at ii - 1 and is compared with ii - 2 next, so chains
        // collapse in one pass. If overlapsRange holds for each neighbouring pair, [1,3], [2,5],
        // [4,8] becomes [1,3], [2,8] and then [1,8].
        for (int ii = super.size() -1; ii > 0; ii--) {
            if (getModifiableRange(ii).overlapsRange(getModifiableRange(ii - 1))) {
                ApvNumberRange range1 = getModifiableRange(ii - 1);
                ApvNumberRange range2 = getModifiableRange(ii);
                // Takes the wider of each bound and keeps the lower-index object; the object at ii
                // is dropped.
                range1.setLowerBound(Math.min(range1.getLowerBound(), range2.getLowerBound()));
                range1.setUpperBound(Math.max(range1.getUpperBound(), range2.getUpperBound()));
                super.removeElementAt(ii);
                bRet = true;
            }
        }
        return bRet;
    }
    /**
     * True if one of the ranges in this vector contains a number, or if this vector is empty.
     * @param dValue The value to check.
     * @return True if one of the ranges in this vector contains a number.
     */
    public boolean containsValue(double dValue) {
        if (super.size() == 0) return true;
        for (int ii = 0; ii < super.size(); ii++) {
            if (getModifiableRange(ii).containsValue(dValue)) return true;
        }
        return false;
    }
    /**
     * True if one of the ranges in this vector contains another range, or if this vector is empty.
     * @param range Range to test.
     * @return True if one of the ranges in this vector contains another range.
     */
    public boolean containsRange(ApvNumberRange range) {
        if (super.size() == 0) return true;
        for (int ii = 0; ii < super.size(); ii++) {
            if (getModifiableRange(ii).containsRange(range)) return true;
        }
        return false;
    }

    //
    // Formatter -- get and set formatter
    //
    /**
     * Formatter for formatting ranges.
     */
    protected NumberFormat m_formatter = null;
    /**
     * Name of the property for change events on m_formatter.
     */
    public static final String PROPERTY_CHANGE_FORMATTER = "formatter";
    /**
     * NumberFormat.
     * @return NumberFormat, or null if none has been set.
     */
    public NumberFormat getFormatter() {
        return m_formatter;
    }
    /**
     * Set NumberFormat.
     * @param formatter NumberFormat to set, also set on all member ranges.  A null value is permitted.
     */
    public void setFormatter(NumberFormat formatter) {
        // An unchanged formatter, including null to null, returns without touching the ranges or
        // firing events.
        if ((formatter == null && m_formatter == null) || (formatter != null && formatter.equals(m_formatter))) {
            return;
        }
        NumberFormat old = m_formatter;
        m_formatter = formatter;
        for (int ii = 0; ii < super.size(); ii++) {
            getModifiableRange(ii).setFormatter(formatter);
        }
        firePropertyChange(PROPERTY_CHANGE_FORMATTER, old, m_formatter);
        // Ranges are merged again after the formatter changes. A separate ranges event fires only
        // when a merge actually happened.
        if (consolidateRanges()) {
            firePropertyChange(PROPERTY_CHANGE_RANGES, null, null);
        }
    }

    //
    // Stuff related to java.util.List.
    //
    public Object elementAt(int index) {
        // Every read accessor returns wrappers, so stored ranges cannot be changed through the
        // List view.
        return getRange(index);
    }
    public Object get(int index) {
        return getRange(index);
    }
    public Object firstElement() {
        // On an empty vector, this and lastElement throw ArrayIndexOutOfBoundsException from
        // Vector.elementAt, not NoSuchElementException.
        return getRange(0);
    }
    public Object lastElement() {
        return getRange(size() - 1);
    }
    public List subList(int fromIndex, int toIndex) {
        // A view would expose the stored ranges and allow positional writes, so it is refused.
        throw new UnsupportedOperationException();
    }
    /**
     * anArray must hold at least size() elements, or ArrayIndexOutOfBoundsException is thrown. It
     * receives wrappers, not the stored ranges.
     */
    public void copyInto(Object[] anArray) {
        for (int ii = 0; ii < size(); ii++) {
            anArray[ii] = getRange(ii);
        }
    }
    public Object[] toArray() {
        Object[] result = new Object[size()];
        for (int ii = 0; ii < size(); ii++) {
            result[ii] = getRange(ii);
        }
        return result;
    }
    public Object[] toArray(Object[] a) {
        // Vector.toArray sizes or allocates the array, and nulls the slot after the last element
        // when a is larger. The stored ranges it copied are then overwritten with wrappers.
        a = super.toArray(a);
        for (int ii = 0; ii < size(); ii++) {
            a[ii] = getRange(ii);
        }
        return a;
    }
    public boolean add(Object obj) {
        // A non-ApvNumberRange throws ClassCastException. Always returns true, even when the range
        // is merged into an existing one.
        addRange((ApvNumberRange) obj);
        return true;
    }
    public void add(int index, Object element) {
        // Position is decided by sort order, so inserting or setting at a chosen index is refused;
        // only add and addElement, which sort and merge, are allowed.
        throw new UnsupportedOperationException();
    }
    public void addElement(Object obj) {
        addRange((ApvNumberRange) obj);
    }
    public void insertElementAt(Object obj, int index) {
        throw new UnsupportedOperationException();
    }
    public Object set(int index, Object element) {
        throw new UnsupportedOperationException();
    }
    public void setElementAt(Object obj, int index) {
        throw new UnsupportedOperationException();
    }
    public boolean addAll(Collection c) {
        // One summary event carries the whole collection. Returns true even for an empty
        // collection, and a cast failure partway leaves the earlier ranges added.
        Iterator ee = c.iterator();
        setDelayPropertyChangeEvents(true);
        while (ee.hasNext()) {
            addRange((ApvNumberRange) ee.next());
        }
        setDelayPropertyChangeEvents(false);
        firePropertyChange(PROPERTY_CHANGE_RANGES, null, c);
        return true;
    }
    public boolean addAll(int index, Collection c) {
        throw new UnsupportedOperationException();
    }
    public void setSize(int newSize) {
        // Growing would pad the vector with null slots that are not ranges.
        throw new UnsupportedOperationException();
    }
    public Object remove(int index) {
        return removeRange(index);
    }
    public void removeElementAt(int index) {
        removeRange(index);
    }
    public boolean remove(Object obj) {
        return removeRange(obj);
    }
    public boolean removeElement(Object obj) {
        return removeRange(obj);
    }
    public boolean removeAll(Collection c) {
        boolean bRet = false;
        setDelayPropertyChangeEvents(true);
        for (Iterator ee = c.iterator(); ee.hasNext(); ) {
            bRet = removeRange(ee.next()) || bRet;
        }
        setDelayPropertyChangeEvents(false);
        if (bRet) {
            firePropertyChange(PROPERTY_CHANGE_RANGES, c, null);
        }
        return bRet;
    }
    public boolean retainAll(Collection c) {
        setDelayPropertyChangeEvents(true);
        boolean bRet = false;
        // Walks backwards so that removeRange(ii) does not shift unvisited indices. Membership is
        // decided by c.contains on the stored range.
        for (int ii = size() - 1; ii >= 0; ii--) {
            if (!c.contains(getModifiableRange(ii))) {
                removeRange(ii);
                bRet = true;
            }
        }
        setDelayPropertyChangeEvents(false);
        if (bRet) {
            firePropertyChange(PROPERTY_CHANGE_RANGES, null, c);
        }
        return bRet;
    }
    public void clear() {
        removeAllRanges();
    }
    public void removeAllElements() {
        removeAllRanges();
    }

    /**
     * Suppresses property change events while true.  Set to true while a series of changes are made,
     * set to false when complete and fire a single property change event.
     */
    protected boolean m_bDelayPropertyChangeEvents = false;
    /**
     * True if property change events are currently suppressed.
     */
    protected boolean getDelayPropertyChangeEvents() {
        return m_bDelayPropertyChangeEvents;
    }
    /**
     * Set whether property change events are suppressed.  This should be set to true while complex modifications
     * to this object are being made and then set back to false when done.
     * @param b Prevent property change events?
     */
    protected void setDelayPropertyChangeEvents(boolean b) {
        m_bDelayPropertyChangeEvents = b;
    }

    /**
     * Current property change listeners.
     */
    protected WeakEventListenerList m_listenerList = new WeakEventListenerList();
    /**
     * Add a property change listener.
     * @param listener Listener to be added.
     */
    public void addPropertyChangeListener(PropertyChangeListener listener) {
        m_listenerList.add(PropertyChangeListener.class, listener);
    }
    /**
     * Remove a property change listener.
     * @param listener Listener to be removed.
     */
    public void removePropertyChangeListener(PropertyChangeListener listener) {
        m_listenerList.remove(PropertyChangeListener.class, listener);
    }
    /**
     * Fire a property change event to all listeners.
     * @param propertyName Name of the property which changed.
     * @param oldValue Old value.
     * @param newValue New value.
     * @see PropertyChangeEvent
     * @see PropertyChangeListener
     */
    protected void firePropertyChange(String propertyName, Object oldValue, Object newValue) {
        // Events raised while delayed are dropped, not queued. The batch operation fires its own
        // summary event afterwards.
        if (getDelayPropertyChangeEvents()) {
            return;
        }
        PropertyChangeEvent event = null;
        Object[] listeners = m_listenerList.getListenerList();
        // The list holds (class, listener) pairs, so the loop steps by two from the last pair. The
        // event is built once, and only if a listener exists.
        for (int ii = listeners.length - 2; ii >= 0; ii -= 2) {
            if (listeners[ii] == PropertyChangeListener.class) {
                if (event == null) {
                    event = new PropertyChangeEvent(this, propertyName, oldValue, newValue);
                }

                ((PropertyChangeListener) listeners[ii + 1]).propertyChange(event);
            }
        }
    }


    //
    // Remaining methods are various implementations of methods from java.lang.*;
    //
    /**
     * Compare two objects.
     * @param obj Object to compare to.
     * @return 0 if the two objects are identical, -1 if this object is less than parm object, 1 if this object is greater than parm object.
     */
    public int compareTo(Object obj)
    {
        // Compares the sorted ranges lexicographically, then by count, so a vector that is a
        // prefix of another sorts first. Another type throws ClassCastException.
        ApvNumberRangeVector	vector = (ApvNumberRangeVector) obj;
        int	iNumRanges = super.size();
        int	iVecNumRanges = vector.size();
        for	(int ii = 0; ii < iNumRanges && ii < iVecNumRanges; ii++) {
            int	iComp = getModifiableRange(ii).compareTo(vector.getModifiableRange(ii));
            if	(iComp != 0)
                return iComp;
        }
        return (super.size() > vector.size() ? 1 : (super.size() < vector.size() ? -1 : 0));
    }
    /**
     * Create a string representation of this object.
     * @param format NumberFormat for outputting each number.  This may also be null, in which case the locale default is used.
     * @return String representation of this object, each range separated by the range separator.
     */
    public String toString(NumberFormat format) {
        StringBuffer str = new StringBuffer();
        int iNumRanges = super.size();
        for (int ii = 0; ii < iNumRanges; ii++) {
            if (ii != 0) {
                // Always uses the locale-derived separator, however the ranges were parsed.
                str.append(s_strFormatRangeSeparator);
            }
            str.append(getModifiableRange(ii).toString(format));
        }
        return str.toString();
    }
    /**
     * Parse the string passed in, setting ranges based on the string.
     * @param strRanges String representation of ranges.
     * @param bFormatInEnu
     * @throws ParseException Thrown if parse fails.
     */
    public void fromString(String strRanges, boolean bFormatInEnu) throws ParseException {
        //
        // Don't change anything if passed string is empty
        //
        if (strRanges.length() == 0) return;

        //
        //	Split the string on the range separator and parse each token
        //
        int	iIndex = 0;
        // Parsed ranges are added to the existing ones; nothing is cleared first.
        String strNext = strRanges;
        // With bFormatInEnu the separator is always ';', whatever the system locale.
        String strRangeSeparator = (bFormatInEnu ? s_strParseRangeSeparatorEnu : s_strParseRangeSeparator);
        setDelayPropertyChangeEvents(true);
        try {
        while (iIndex >= 0) {
            // Splits on every occurrence, so 'A;B;C' yields 'A', 'B' and 'C'. Consecutive or
            // trailing separators yield an empty token that is still passed to ApvNumberRange. If
            // a token fails to parse, the tokens before it stay added.
            iIndex = strNext.indexOf(strRangeSeparator);
            String strToken = (iIndex < 0 ? strNext : strNext.substring(0, iIndex));
            addRange(new ApvNumberRange(strToken, bFormatInEnu));
            if (iIndex >= 0) {
                // Skips the full separator length, so multi-character separators also work.
                strNext = strNext.substring(iIndex + strRangeSeparator.length());
            }
        }
        } finally {
            setDelayPropertyChangeEvents(false);
        }
        firePropertyChange(PROPERTY_CHANGE_RANGES, null, strRanges);
    }
    /**
     * Make a copy of this object.
     * @return An independent duplicate Object instance.
     */
    public Object clone() {
        ApvNumberRangeVector clone = (ApvNumberRangeVector) super.clone();
        // super.clone copies the field, which would share the listener list. The copy gets its own
        // empty list, so its changes do not notify the original's listeners.
        clone.m_listenerList = new WeakEventListenerList();

        //
        //	Set all ranges
        //
        int iNumRanges = super.size();
        for (int ii = 0; ii < iNumRanges; ii++) {
            clone.add((ApvNumberRange) getModifiableRange(ii).clone());
        }

        //
        //	All done
        //
        return clone;
    }
    /**
     * Compare this object to another.
     * @param obj Object to compare to.
     * @return True if the objects are identical, else false.
     */
    public boolean equals(Object obj) {
        // getClass is used rather than instanceof, so a subclass instance is never equal. The
        // index-by-index comparison below relies on both sides being kept sorted and merged.
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        ApvNumberRangeVector vector = (ApvNumberRangeVector) obj;

        //
        //  Check lengths
        //
        if (super.size() != vector.size()) {
            return false;
        }

        //
        //	Check individual ranges
        //
        for (int ii = 0; ii < super.size(); ii++) {
            if (!getModifiableRange(ii).equals(vector.getModifiableRange(ii))) {
                return false;
            }
        }

        //
        //	All done
        //
        return true;
    }
    /**
     * Get hash code for this class.
     * @return Hash code.
     */
    public int hashCode() {
        // Only the first range is hashed. Equal vectors have equal first ranges, so this stays
        // consistent with equals at low cost; an empty vector gives 0.
        return (super.size() == 0 ? 0 : getModifiableRange(0).hashCode());
    }
    /**
     * Create a string representation of this object.
     * @return String representation of this object, each range separated by the range separator.
     */
    public String toString() {
        return toString(getFormatter());
    }
}
