// Replacement for an unserved date-picker library: the listener b_2's confirm button calls.
package com.codbking.widget;

import java.util.Date;

public interface f {
    void a(Date date);
}
