/*
 * Header button flags; each button value is a distinct power of two, so they combine with bitwise
 * OR.
 */
package com.rallezo.core.activities;

/**
 * Политика отображения кнопок в хэдере
 */
public interface HeaderIconsPolicy {
    public final int DO_NOT_SHOW_ALL = 0;
    /**
     * All bits set, so it includes every flag.
     */
    public final int SHOW_ALL = -1;

    public final int SHOW_BUTTON_CLOSE = 16;
    public final int SHOW_BUTTON_ADD = 32;
    public final int SHOW_BUTTON_DELETE = 8;
    public final int SHOW_BUTTON_FILTERS = 4;
    public final int SHOW_BUTTON_EDIT = 2;

}
