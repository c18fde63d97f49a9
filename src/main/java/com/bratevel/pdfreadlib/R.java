package com.bratevel.pdfreadlib;

public final class R {
}
