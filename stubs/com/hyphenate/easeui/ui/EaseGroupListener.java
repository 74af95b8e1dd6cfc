/*
 * Stand-in for the EaseUI kit's EaseGroupListener: the base of the app's group change listeners.
 */
package com.hyphenate.easeui.ui;

import com.hyphenate.EMGroupChangeListener;

public abstract class EaseGroupListener implements EMGroupChangeListener {
}
