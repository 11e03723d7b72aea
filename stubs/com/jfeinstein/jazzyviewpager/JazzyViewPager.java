/*
 * Stand-in written for this project from its callers (activity/ActIntro, activity/ActViewSooreh).
 * It replaces the library com.jfeinstein.jazzyviewpager (JazzyViewPager), which no registry serves,
 * and is not that library's code. It holds only what the callers use: the two transition effects
 * they set and the registration of page objects through setObjectForPosition.
 */
package com.jfeinstein.jazzyviewpager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewParent;

/**
 * A ViewPager that animates page changes with a transition effect. The effect is applied only to
 * pages whose object (a support Fragment or a View) was registered with {@link #setObjectForPosition}.
 */
public class JazzyViewPager extends ViewPager {

    /** The transition effects the callers set. */
    public enum TransitionEffect {
        /** Pages turn like the outer faces of a cube. */
        CubeOut,
        /** The leaving and the coming page squeeze horizontally like the folds of an accordion. */
        Accordion
    }

    private TransitionEffect effect;
    private final SparseArray<Object> objects = new SparseArray<Object>();

    public JazzyViewPager(Context context) {
        this(context, null);
    }

    /**
     * The attribute set only goes to ViewPager here, so an effect set in XML is ignored and no
     * effect applies until setTransitionEffect is called; the JazzyViewPager library reads its own
     * XML attributes in this constructor, such as the effect, fading and outline.
     */
    public JazzyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setPageTransformer(false, new EffectTransformer());
    }

    public void setTransitionEffect(TransitionEffect effect) {
        this.effect = effect;
        // Re-run the transformer over the pages already laid out.
        requestLayout();
    }

    /** Registers the adapter's object (a support Fragment or a View) shown at the given position. */
    public void setObjectForPosition(Object obj, int position) {
        if (obj == null)
            objects.remove(position);
        else
            objects.put(position, obj);
    }

    private boolean isRegistered(View page) {
        for (int i = 0; i < objects.size(); i++) {
            View view = viewOf(objects.valueAt(i));
            // The page is the pager's child; the registered view is that child or lies inside it.
            for (View v = view; v != null; ) {
                if (v == page)
                    return true;
                ViewParent parent = v.getParent();
                if (parent == this || !(parent instanceof View))
                    break;
                v = (View) parent;
            }
        }
        return false;
    }

    private static View viewOf(Object obj) {
        if (obj instanceof View)
            return (View) obj;
        if (obj instanceof android.support.v4.app.Fragment)
            return ((android.support.v4.app.Fragment) obj).getView();
        return null;
    }

    private static void reset(View page) {
        page.setPivotX(page.getWidth() * 0.5f);
        page.setPivotY(page.getHeight() * 0.5f);
        page.setRotationY(0f);
        page.setScaleX(1f);
    }

    private class EffectTransformer implements PageTransformer {
        @Override
        public void transformPage(View page, float position) {
            reset(page);
            if (effect == null || !isRegistered(page))
                return;
            // position is 0 for the centred page, -1 one page to the left, 1 one page to the right
            float p = Math.max(-1f, Math.min(1f, position));
            int width = page.getWidth();
            switch (effect) {
                case CubeOut:
                    // Each page turns about the edge it shares with its neighbour.
                    page.setPivotX(p < 0 ? width : 0f);
                    page.setPivotY(page.getHeight() * 0.5f);
                    page.setRotationY(90f * p);
                    break;
                case Accordion:
                    // Each page shrinks towards the edge it shares with its neighbour, so the two
                    // visible pages always fill the pager between them.
                    page.setPivotX(p < 0 ? width : 0f);
                    page.setScaleX(1f - Math.abs(p));
                    break;
                default:
                    break;
            }
        }
    }
}
