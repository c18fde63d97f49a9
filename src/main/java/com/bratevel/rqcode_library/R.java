package com.bratevel.rqcode_library;

public final class R {
}
