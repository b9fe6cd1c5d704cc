package com.linecorp.common.android.growthy;

public final class BuildConfig {
}
