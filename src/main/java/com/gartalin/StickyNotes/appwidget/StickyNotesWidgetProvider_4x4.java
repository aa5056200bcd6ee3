/*
 * Inherits every callback from StickyNotesWidgetProvider as a separate receiver component.
 */
package com.gartalin.StickyNotes.appwidget;

public class StickyNotesWidgetProvider_4x4 extends StickyNotesWidgetProvider{
}
