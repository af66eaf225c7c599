package androidx.recyclerview.widget;

/** Stand-in for androidx DefaultItemAnimator (not available here): no animations. */
public class DefaultItemAnimator extends RecyclerView.ItemAnimator {
}
