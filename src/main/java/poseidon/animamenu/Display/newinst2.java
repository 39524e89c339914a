/*
 * Holds only a process-globals hook, which sets no state and returns an empty string.
 */
package poseidon.animamenu.Display;

public class newinst2 {
    public static String _process_globals() throws Exception {
        return "";
    }
}
