package com.qualavan.android.http;

public final class SyncTaskBase {
}
