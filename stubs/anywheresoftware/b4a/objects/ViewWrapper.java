/*
 * Stand-in for the B4A runtime's ViewWrapper: a view placed in its parent's absolute layout. Its
 * left, top, width and height are its layout params, not its measured size.
 */
package anywheresoftware.b4a.objects;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;

import anywheresoftware.b4a.AbsObjectWrapper;

@SuppressWarnings("deprecation")
public class ViewWrapper<T extends View> extends AbsObjectWrapper<T> {
    public static int lastId;

    private AbsoluteLayout.LayoutParams params() {
        ViewGroup.LayoutParams lp = getObject().getLayoutParams();
        if (lp instanceof AbsoluteLayout.LayoutParams)
            return (AbsoluteLayout.LayoutParams) lp;
        AbsoluteLayout.LayoutParams p = lp == null ? new AbsoluteLayout.LayoutParams(0, 0, 0, 0)
                : new AbsoluteLayout.LayoutParams(lp.width, lp.height, 0, 0);
        getObject().setLayoutParams(p);
        return p;
    }

    private void setParams(int left, int top, int width, int height) {
        AbsoluteLayout.LayoutParams p = params();
        p.x = left;
        p.y = top;
        p.width = width;
        p.height = height;
        getObject().setLayoutParams(p);
    }

    public int getLeft() {
        return params().x;
    }

    public void setLeft(int left) {
        AbsoluteLayout.LayoutParams p = params();
        setParams(left, p.y, p.width, p.height);
    }

    public int getTop() {
        return params().y;
    }

    public void setTop(int top) {
        AbsoluteLayout.LayoutParams p = params();
        setParams(p.x, top, p.width, p.height);
    }

    public int getWidth() {
        int w = params().width;
        return w >= 0 ? w : getObject().getWidth();
    }

    public void setWidth(int width) {
        AbsoluteLayout.LayoutParams p = params();
        setParams(p.x, p.y, width, p.height);
    }

    public int getHeight() {
        int h = params().height;
        return h >= 0 ? h : getObject().getHeight();
    }

    public void setHeight(int height) {
        AbsoluteLayout.LayoutParams p = params();
        setParams(p.x, p.y, p.width, height);
    }

    /** Moves the view to its new place at once and slides it there from the old one. */
    public void SetLayoutAnimated(int duration, int left, int top, int width, int height) {
        View v = getObject();
        AbsoluteLayout.LayoutParams p = params();
        float fromX = p.x + v.getTranslationX() - left, fromY = p.y + v.getTranslationY() - top;
        // Width and height change at once and only the position slides, whereas B4A's
        // SetLayoutAnimated animates the size too.
        setParams(left, top, width, height);
        v.setTranslationX(duration > 0 ? fromX : 0);
        v.setTranslationY(duration > 0 ? fromY : 0);
        if (duration > 0)
            v.animate().translationX(0).translationY(0).setDuration(duration);
    }

    public boolean getVisible() {
        return getObject().getVisibility() == View.VISIBLE;
    }

    public void setVisible(boolean visible) {
        View v = getObject();
        v.animate().cancel();
        v.setAlpha(1);
        v.setTranslationX(0);
        v.setTranslationY(0);
        v.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    /** Fades the view in, or fades it out and then hides it. */
    public void SetVisibleAnimated(int duration, boolean visible) {
        final View v = getObject();
        if (visible) {
            if (!getVisible())
                v.setAlpha(0);
            v.setVisibility(View.VISIBLE);
            v.animate().alpha(1).setDuration(duration);
        } else if (getVisible()) {
            v.animate().alpha(0).setDuration(duration).withEndAction(new Runnable() {
                public void run() {
                    if (v.getAlpha() == 0) {
                        v.setVisibility(View.INVISIBLE);
                        v.setAlpha(1);
                    }
                }
            });
        }
    }

    public Object getTag() {
        return getObject().getTag();
    }

    public void setTag(Object tag) {
        getObject().setTag(tag);
    }

    public void setBackground(Drawable drawable) {
        getObject().setBackground(drawable);
    }

    public void SetBackgroundImageNew(Bitmap bitmap) {
        getObject().setBackground(new BitmapDrawable(getObject().getResources(), bitmap));
    }

    public void setColor(int color) {
        getObject().setBackgroundColor(color);
    }

    public void BringToFront() {
        getObject().bringToFront();
    }

    public void SendToBack() {
        View v = getObject();
        ViewGroup parent = (ViewGroup) v.getParent();
        parent.removeView(v);
        parent.addView(v, 0);
    }

    public void RemoveView() {
        View v = getObject();
        if (v.getParent() != null)
            ((ViewGroup) v.getParent()).removeView(v);
    }
}
