package com.bratevel.share_library;

public final class R {}
