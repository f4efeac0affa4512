package com.cydetec.ljlog.file.flattener;

/**
 * Writes the record as it is: KeLog lines are already complete ("kelog://...#logEnd#\n").
 */
public class DefaultLogFlattener implements LogFlattener {

    @Override
    public CharSequence flatten(String content) {
        return content;
    }
}
