/*
 * Stand-in for the B4A runtime's LayoutValues: the screen's width in pixels.
 */
package anywheresoftware.b4a.keywords;

public class LayoutValues {
    public int Width;
}
