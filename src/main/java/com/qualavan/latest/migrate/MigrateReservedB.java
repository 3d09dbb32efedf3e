package com.qualavan.latest.migrate;

/**
 * 迁移模块中的空占位类。
 */
public final class MigrateReservedB {
}
