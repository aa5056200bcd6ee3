/*
 * Adds nothing to StickyNotesWidgetProvider, and the time-change receiver scans this component
 * too.
 */
package com.gartalin.StickyNotes.appwidget;

public class StickyNotesWidgetProvider_1x2 extends StickyNotesWidgetProvider{
}
