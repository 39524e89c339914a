/*
 * Drives the display through its local HTTP server. Each request goes to serverservice's port,
 * then the test idles before checking labels. The tests cover lines stacking with the newest on
 * top, a total that hides the lines and clears about a minute later, a new line arriving during
 * the total, and an unknown path.
 */
package poseidon.animamenu.Display;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;

import anywheresoftware.b4a.BA;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class PosLinkTest extends AppTest {
    /**
     * Returns the server's answer only after idle(1600), so the display has acted on the request
     * before the test looks.
     */
    private static String send(String pathAndQuery) throws Exception {
        String answer = get("http://127.0.0.1:" + serverservice._port + pathAndQuery);
        idle(1600);
        return answer;
    }

    /** The tags of the lines that ShowDisplay added to the activity. */
    private static List<Integer> addedTags(main m) {
        // Keeps only children tagged above 2, the added lines, and sorts them so the result does
        // not depend on child order.
        List<Integer> tags = new ArrayList<>();
        ViewGroup screen = (ViewGroup) m._activity.getObject();
        for (int i = 0; i < screen.getChildCount(); i++)
            if (BA.ObjectToNumber(screen.getChildAt(i).getTag()) > 2)
                tags.add((int) BA.ObjectToNumber(screen.getChildAt(i).getTag()));
        tags.sort(null);
        return tags;
    }

    @Test
    public void linesStackUpAndTheTotalClearsAMinuteLater() throws Exception {
        main m = start();
        assertEquals("200 OK", send("/showdisplay?description=Coffee&prc=2.50"));
        assertEquals(" Coffee", m._lblproduct2.getText().toString());
        assertEquals("2.50  ", m._productbck2.getObject().getText().toString());
        assertTrue(m._lblproduct2.getVisible());
        // step is a line's height plus a 3-pixel gap. Each new line takes firstTop and pushes
        // lblproduct2 down by one step.
        int firstTop = m._lblproduct2.getTop(), step = m._lblproduct2.getHeight() + 3;
        // 120 is main._moveoffset on this landscape screen, as StartTest asserts.
        assertEquals(-15 + 120, firstTop);

        // The description is URL-encoded UTF-8. The label must show it decoded, with the same
        // leading space as the first line.
        send("/showdisplay?description=%CE%A4%CF%85%CF%81%CF%8C%CF%80%CE%B9%CF%84%CE%B1&prc=3.20");
        assertEquals(" \u03a4\u03c5\u03c1\u03cc\u03c0\u03b9\u03c4\u03b1", m._lblproduct.getText().toString());
        assertEquals(4, BA.ObjectToNumber(m._lblproduct.getTag()), 0);
        assertEquals(firstTop, m._lblproduct.getTop());
        assertEquals(firstTop + step, m._lblproduct2.getTop());
        send("/showdisplay?description=Water&prc=1.00");
        assertEquals(List.of(3, 4, 5, 6), addedTags(m));
        assertEquals(firstTop + 2 * step, m._lblproduct2.getTop());
        assertEquals(firstTop, m._lblproduct.getTop());

        assertEquals("200 OK", send("/showtotal?prc=6.70&message=Thanks"));
        idle(500);
        assertFalse(m._lblproduct2.getVisible());
        assertFalse(m._productbck.getVisible());
        assertTrue(m._lblprice.getVisible());
        assertEquals("\u03a3\u03cd\u03bd\u03bf\u03bb\u03bf : 6.70", m._lblprice.getText().toString());
        assertEquals("Thanks", m._lblmessage.getText().toString());
        assertTrue(m._lblmessage.getVisible());

        // At 55 s the total is still shown. By 61 s it has cleared, together with every added
        // line.
        idle(55000);
        assertTrue(m._lblprice.getVisible());
        idle(6000);
        assertFalse(m._lblprice.getVisible());
        assertEquals(List.of(), addedTags(m));
        send("/showdisplay?description=Tea&prc=1.80");
        assertEquals(" Tea", m._lblproduct2.getText().toString());
        // After the clear, the first line sits at -10 + 120 rather than the -15 + 120 seen at the
        // very start.
        assertEquals(-10 + 120, m._lblproduct2.getTop());
        assertEquals(List.of(), addedTags(m));
    }

    @Test
    public void aLineDuringTheTotalClearsTheTotalFirst() throws Exception {
        main m = start();
        send("/showdisplay?description=Coffee&prc=2.50");
        send("/showdisplay?description=Water&prc=1.00");
        send("/showtotal?prc=3.50&message=Thanks");
        send("/showdisplay?description=Tea&prc=1.80");
        assertFalse(m._lblprice.getVisible());
        assertFalse(m._lblmessage.getVisible());
        assertEquals(" Tea", m._lblproduct2.getText().toString());
        assertEquals(List.of(), addedTags(m));
    }

    @Test
    public void anotherPathIsNotFound() throws Exception {
        start();
        assertEquals("404 Not found", send("/showprice?prc=1"));
    }
}
