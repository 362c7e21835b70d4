/*
 * Declares primary key access for stored objects: key field names, values, and their joined string
 * form.
 */
package com.evtevia.ami.common.model;

import com.evtevia.ami.common.bean.StoreType;

import java.io.Serializable;

public interface TableObject extends Serializable {
    String DEFAULT_PK_SPLIT = "_";

    String[] pkJsonFieldNames();

    Object[] pkJsonFieldValues();

    String pkStringValue(StoreType storeType);

    String pkStringValue();
}
