/*
 * Positions a screen of product, price, message, player and exit views after global scaling.
 * Background views take their width from their labels, and most views are centred horizontally.
 * Heights come either from scale or from fractions of height, and a few views get small offsets.
 * Widths must be set before centring because the left edge is computed from the current width.
 * Offsets must follow the centring, which would otherwise overwrite them.
 */
package poseidon.animamenu.Display.designerscripts;

public class LS_layout { 
    public static void LS_general(anywheresoftware.b4a.BA ba, android.view.View parent, 
        anywheresoftware.b4a.keywords.LayoutValues lv, 
        java.util.Map props, java.util.Map<String, anywheresoftware.b4a.keywords.LayoutBuilder.ViewWrapperAndAnchor> designerViews, 
        int width, int height, float scale) throws Exception{ 
anywheresoftware.b4a.keywords.LayoutBuilder.setScaleRate(0.300);
anywheresoftware.b4a.keywords.LayoutBuilder.scaleAll(designerViews);
designerViews.get("productbck2").vw.setWidth(( (int)((designerViews.get("lblproduct2").vw.getWidth()*0.988d))));
designerViews.get("productbck2").vw.setTop(( (int)((((designerViews.get("productbck2").vw.getTop()+0.0005d*height))))));
designerViews.get("lblpricebck").vw.setWidth(( (int)((designerViews.get("lblprice").vw.getWidth()*0.98d))));
// Centring sets left to width/2 minus half the view width, halved as an integer; for width 1080
// and a 500-pixel label the left is 540 - 250 = 290.
designerViews.get("lblproduct2").vw.setLeft(( (int)(((0.5d*width-1d*(designerViews.get("lblproduct2").vw.getWidth()/2))))));
designerViews.get("productbck2").vw.setLeft(( (int)(((0.5d*width-1d*(designerViews.get("productbck2").vw.getWidth()/2))))));
designerViews.get("lblprice").vw.setLeft(( (int)(((0.5d*width-1d*(designerViews.get("lblprice").vw.getWidth()/2))))));
designerViews.get("lblpricebck").vw.setLeft(( (int)(((0.5d*width-1d*(designerViews.get("lblpricebck").vw.getWidth()/2))))));
// Fixed heights are multiples of scale, so with scale 2 lblproduct2 is 120 pixels tall.
designerViews.get("lblproduct2").vw.setHeight(( (int)((60d*scale))));
designerViews.get("productbck2").vw.setHeight(( (int)((50d*scale))));
designerViews.get("lblprice").vw.setHeight(( (int)((55d*scale))));
designerViews.get("lblpricebck").vw.setHeight(( (int)((45d*scale))));
designerViews.get("lblpricebck").vw.setTop(( (int)((((designerViews.get("lblpricebck").vw.getTop()+0.0045000000000000005d*height))))));
designerViews.get("lblpricebck").vw.setLeft(( (int)((((designerViews.get("lblpricebck").vw.getLeft()+0.001d*width))))));
designerViews.get("simpleexoplayerview1").vw.setHeight(( (int)((0.7d*height))));
designerViews.get("lblmessage").vw.setHeight(( (int)((0.15d*height))));
designerViews.get("lblmessage").vw.setWidth(( (int)((0.8d*width))));
designerViews.get("lblmessage").vw.setLeft(( (int)(((0.5d*width-1d*(designerViews.get("lblmessage").vw.getWidth()/2))))));
designerViews.get("lblparag").vw.setHeight(( (int)((0.08d*height))));
designerViews.get("lblparag").vw.setWidth(( (int)((0.5d*width))));
designerViews.get("lblparag").vw.setLeft(( (int)(((0.5d*width-1d*(designerViews.get("lblparag").vw.getWidth()/2))))));
// Right-aligns lblexit so its right edge meets width.
designerViews.get("lblexit").vw.setLeft(( (int)(((1d*width-1d*(designerViews.get("lblexit").vw.getWidth()))))));
}
}
