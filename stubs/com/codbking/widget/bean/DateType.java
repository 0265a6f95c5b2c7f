// Replacement for an unserved date-picker library: which fields DatePickDialog shows.
package com.codbking.widget.bean;

public enum DateType {
    /** Year, month, day, hour and minute. */
    TYPE_YMDHM
}
