/*
 * Lays out a dialog's four views as a full-width vertical stack. After global scaling, each view
 * gets the dialog width and a fixed share of the height. Each top is placed at the previous view's
 * bottom, so these statements must run in this order.
 */
package poseidon.animamenu.Display.designerscripts;

public class LS_customdialog { 
    public static void LS_general(anywheresoftware.b4a.BA ba, android.view.View parent, 
        anywheresoftware.b4a.keywords.LayoutValues lv, 
        java.util.Map props, java.util.Map<String, anywheresoftware.b4a.keywords.LayoutBuilder.ViewWrapperAndAnchor> designerViews, 
        int width, int height, float scale) throws Exception{ 
anywheresoftware.b4a.keywords.LayoutBuilder.setScaleRate(0.300);
anywheresoftware.b4a.keywords.LayoutBuilder.scaleAll(designerViews);
designerViews.get("fieldfirstname").vw.setWidth(( (int)(1d*width)));
designerViews.get("fieldfirstname").vw.setHeight(( (int)(0.275d*height)));
// Heights are 0.275, 0.275, 0.2 and 0.25 of height, which sum to 1. For height 400 they are 110,
// 110, 80 and 100, so the last view ends 400 pixels below fieldfirstname's top.
designerViews.get("fieldlastname").vw.setTop(( (int)(((designerViews.get("fieldfirstname").vw.getTop()+designerViews.get("fieldfirstname").vw.getHeight())))));
designerViews.get("fieldlastname").vw.setHeight(( (int)(0.275d*height)));
designerViews.get("fieldlastname").vw.setWidth(( (int)(1d*width)));
designerViews.get("disable_video").vw.setTop(( (int)(((designerViews.get("fieldlastname").vw.getTop()+designerViews.get("fieldlastname").vw.getHeight())))));
designerViews.get("disable_video").vw.setHeight(( (int)(0.2d*height)));
designerViews.get("disable_video").vw.setWidth(( (int)(1d*width)));
designerViews.get("version").vw.setTop(( (int)(((designerViews.get("disable_video").vw.getTop()+designerViews.get("disable_video").vw.getHeight())))));
designerViews.get("version").vw.setHeight(( (int)(0.25d*height)));
designerViews.get("version").vw.setWidth(( (int)(1d*width)));
}
}
