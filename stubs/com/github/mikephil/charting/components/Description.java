/*
 * Stand-in for MPAndroidChart's chart description. The app only switches it off (g(false)) or
 * drops it (setDescription(null)); it gives it no text, so there is nothing more to keep.
 */
package com.github.mikephil.charting.components;

public class Description extends ComponentBase {
}
