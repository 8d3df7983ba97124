/*
 * An ActivityGroup subclass that adds no members or behavior of its own.
 */
package com.symevel.common.uiwidgets;

import android.app.ActivityGroup;

public class TabActivity extends ActivityGroup {
}
