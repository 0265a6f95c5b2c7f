// Replacement for an unserved date-picker library: which fields b_2 shows.
package com.codbking.widget.bean;

public enum DateType {
    /** Year, month, day, hour and minute. */
    TYPE_YMDHM
}
