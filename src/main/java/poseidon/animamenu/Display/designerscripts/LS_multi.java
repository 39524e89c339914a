/*
 * Centres lblproduct and its background productbck after global scaling. The background takes
 * 98.8% of the label's width and is nudged down by 0.0005 of height. Both are then centred on
 * width/2 and given heights of 60 and 50 times scale.
 */
package poseidon.animamenu.Display.designerscripts;

public class LS_multi { 
    public static void LS_general(anywheresoftware.b4a.BA ba, android.view.View parent, 
        anywheresoftware.b4a.keywords.LayoutValues lv, 
        java.util.Map props, java.util.Map<String, anywheresoftware.b4a.keywords.LayoutBuilder.ViewWrapperAndAnchor> designerViews, 
        int width, int height, float scale) throws Exception{ 
anywheresoftware.b4a.keywords.LayoutBuilder.setScaleRate(0.300);
anywheresoftware.b4a.keywords.LayoutBuilder.scaleAll(designerViews);
// A 500-pixel label gives a 494-pixel background, whose centred left is width/2 - 247.
designerViews.get("productbck").vw.setWidth(( (int)((designerViews.get("lblproduct").vw.getWidth()*0.988d))));
designerViews.get("productbck").vw.setTop(( (int)((((designerViews.get("productbck").vw.getTop()+0.0005d*height))))));
designerViews.get("lblproduct").vw.setLeft(( (int)(((0.5d*width-1d*(designerViews.get("lblproduct").vw.getWidth()/2))))));
designerViews.get("productbck").vw.setLeft(( (int)(((0.5d*width-1d*(designerViews.get("productbck").vw.getWidth()/2))))));
designerViews.get("lblproduct").vw.setHeight(( (int)((60d*scale))));
designerViews.get("productbck").vw.setHeight(( (int)((50d*scale))));
}
}
