/*
 * Declares callbacks through which a fragment asks its host to commit, pop back or set primary
 * fragments and to pass Bundle events. Each host decides what they do.
 */
package com.rallezo.core.fragments;

import android.app.Fragment;
import android.os.Bundle;

import com.rallezo.tool.fragments.collections.AnimationCollection;

/**
 * Взаимодействие фрагментов с активити
 */
public interface OnInteractionListener {
    void onCommit(Fragment fragment, String tag, AnimationCollection anim);

    void onMatchCommit(Fragment fragment, String tag, AnimationCollection anim);

    void onPopBack(int fragmentCollection, String caller);

    void onSetPrimary(Fragment fragment, String tag);

    void onEvent(int fragmentCollection, Bundle data);
}
