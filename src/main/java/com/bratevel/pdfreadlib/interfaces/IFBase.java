/*
 * Contract for any type that can report a base string.
 */
package com.bratevel.pdfreadlib.interfaces;

public interface IFBase {
    String getBase();
}
