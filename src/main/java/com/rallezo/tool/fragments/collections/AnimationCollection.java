/*
 * Holds fragment transition animator resource IDs and applies them to a FragmentTransaction: two
 * values set enter and exit, and four also set pop enter and pop exit.
 */
package com.rallezo.tool.fragments.collections;

import android.app.FragmentTransaction;

public class AnimationCollection {
    private final int[] collection;

    public AnimationCollection(int enter, int exit) {
        this.collection = new int[]{enter, exit};
    }

    public AnimationCollection(int enter, int exit, int popEnter, int popExit) {
        this.collection = new int[]{enter, exit, popEnter, popExit};
    }

    public void setAnimationForTransaction(FragmentTransaction transaction) {
        // The array length is fixed by the constructor that was used, so only 2 or 4 can occur.
        switch (collection.length) {
            case 2:
                transaction.setCustomAnimations(collection[0], collection[1]);
                break;
            case 4:
                transaction.setCustomAnimations(collection[0], collection[1], collection[2], collection[3]);
                break;
        }
    }
}
