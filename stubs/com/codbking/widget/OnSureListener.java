// Replacement for an unserved date-picker library: the listener DatePickDialog's confirm button calls.
package com.codbking.widget;

import java.util.Date;

public interface OnSureListener {
    void onSure(Date date);
}
