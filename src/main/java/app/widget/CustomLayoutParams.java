/*
 * Plain ViewGroup.LayoutParams subclass offering only the XML-attribute and explicit-size
 * constructors.
 */
package app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

/**
 * {@link ViewGroup.LayoutParams} with the size and attribute-set constructors.
 */
public final class CustomLayoutParams extends ViewGroup.LayoutParams {

    /**
     * Reads layout_width and layout_height from attrs and throws if either is missing.
     */
    public CustomLayoutParams(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomLayoutParams(int width, int height) {
        super(width, height);
    }
}
