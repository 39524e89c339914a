/*
 * Stand-in for B4X's DateUtils code module: this app uses none of its subs, only its globals.
 */
package b4a.example;

public class dateutils {
    public static String _process_globals() throws Exception {
        return "";
    }
}
