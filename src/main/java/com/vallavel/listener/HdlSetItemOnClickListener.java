/*
 * Single-method callback that hands the implementer an int type code when a click happens.
 */
package com.vallavel.listener;

public interface HdlSetItemOnClickListener {
	void OnClickSetModle(int type);
}
