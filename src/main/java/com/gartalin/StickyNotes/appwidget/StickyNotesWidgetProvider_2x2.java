/*
 * An empty subclass that gives the shared provider code a separate component for the time-change
 * receiver to scan.
 */
package com.gartalin.StickyNotes.appwidget;

public class StickyNotesWidgetProvider_2x2 extends StickyNotesWidgetProvider{
}
