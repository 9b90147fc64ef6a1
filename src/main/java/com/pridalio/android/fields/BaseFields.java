package com.pridalio.android.fields;

/**
 * Base of the classes that hold a module's field names as constants.
 */
public class BaseFields {
}
