/*
 * Enumerates the two navigation kinds, Seekbar and Previewbar.
 */
package com.bratevel.pdfreadlib.interfaces;

public enum NavType {
    Seekbar,
    Previewbar,
}
