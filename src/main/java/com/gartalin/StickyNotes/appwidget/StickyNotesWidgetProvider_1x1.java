/*
 * Gives StickyNotesWidgetProvider's behaviour its own receiver component, which the time-change
 * receiver scans.
 */
package com.gartalin.StickyNotes.appwidget;

public class StickyNotesWidgetProvider_1x1 extends StickyNotesWidgetProvider {
}
