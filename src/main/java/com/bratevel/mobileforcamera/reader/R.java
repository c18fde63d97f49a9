package com.bratevel.mobileforcamera.reader;

/** Aapt-generated file constructed that associate each resource with an int constant */
@SuppressWarnings("all")
public final class R
{
}
