/*
 * An empty subclass of StickyNotesWidgetProvider, registered separately, and one of the four
 * classes the time-change receiver scans.
 */
package com.gartalin.StickyNotes.appwidget;

public class StickyNotesWidgetProvider_3x3 extends StickyNotesWidgetProvider{
}
