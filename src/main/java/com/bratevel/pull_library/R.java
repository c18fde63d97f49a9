package com.bratevel.pull_library;

public final class R {
}
