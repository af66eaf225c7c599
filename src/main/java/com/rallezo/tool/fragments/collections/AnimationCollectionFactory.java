/*
 * Hands out cached AnimationCollection objects keyed by a Type constant through one shared factory
 * instance. get checks the static SparseArray first and builds a collection only on a miss, so
 * each known type is created once and then reused.
 */
package com.rallezo.tool.fragments.collections;

import android.util.SparseArray;

@SuppressWarnings("Convert2Diamond")
public final class AnimationCollectionFactory {
    private static final SparseArray<AnimationCollection> CACHE = new SparseArray<AnimationCollection>();

    private AnimationCollectionFactory() { }

    public static AnimationCollectionFactory getInstance() {
        return AnimationCollectionFactoryHolder.INSTANCE;
    }

    public final AnimationCollection get(int type) {
        AnimationCollection collection = CACHE.get(type);
        // Unknown types produce null and are not cached, so each later call for them tries again
        // and again returns null.
        if (collection == null) {
            collection = getAnimationCollection(type);
            if (collection != null) CACHE.put(type, collection);
        }
        return collection;
    }

    private AnimationCollection getAnimationCollection(int type) {
        switch (type) {
            case Type.ALPHA:
                return new AlphaAnimationCollection();
            case Type.SLIDE:
                return new SlideAnimationCollection();
            default:
                return null;
        }
    }

    /**
     * The JVM creates INSTANCE when this holder class is first initialized, such as on the first
     * getInstance call.
     */
    public static class AnimationCollectionFactoryHolder {
        @SuppressWarnings("SpellCheckingInspection")
        public static final AnimationCollectionFactory INSTANCE = new AnimationCollectionFactory();
    }

    public interface Type {
        int ALPHA = 0x3001;
        int SLIDE = 0x3002;
    }
}
