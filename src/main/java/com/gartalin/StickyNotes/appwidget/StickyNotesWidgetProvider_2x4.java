/*
 * Adds no behaviour, reusing StickyNotesWidgetProvider under a separate component name.
 */
package com.gartalin.StickyNotes.appwidget;

public class StickyNotesWidgetProvider_2x4 extends StickyNotesWidgetProvider{
}
