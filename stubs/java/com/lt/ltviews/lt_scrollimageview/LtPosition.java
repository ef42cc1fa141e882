/* Stand-in for LtViews' LtPosition (outside code, not served): where a row of indicator dots sits. */
package com.lt.ltviews.lt_scrollimageview;

public enum LtPosition {
    LEFT, CENTER, RIGHT
}
