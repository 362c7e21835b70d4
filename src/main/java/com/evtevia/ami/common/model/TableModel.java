/*
 * Extends a table object with an update that takes a T value.
 */
package com.evtevia.ami.common.model;

public interface TableModel<T> extends TableObject {
    void update(T o);
}
