/*
 * Applies only the global scale rate of 0.3 to every designer view through scaleAll, with no
 * per-view size or position overrides for this layout.
 */
package poseidon.animamenu.Display.designerscripts;

public class LS_searchtemplate { 
    public static void LS_general(anywheresoftware.b4a.BA ba, android.view.View parent, 
        anywheresoftware.b4a.keywords.LayoutValues lv, 
        java.util.Map props, java.util.Map<String, anywheresoftware.b4a.keywords.LayoutBuilder.ViewWrapperAndAnchor> designerViews, 
        int width, int height, float scale) throws Exception{ 
anywheresoftware.b4a.keywords.LayoutBuilder.setScaleRate(0.300);
anywheresoftware.b4a.keywords.LayoutBuilder.scaleAll(designerViews);
}
}
