/*
 * Marker interface with no members; implementing it only tags a type.
 */
package com.rallezo.core.database;

public interface ContentProviderItem {
}
