package eye.swing.term.widget;

/** Moving among terms; DEBUG shows every term's raw tooltip. */
public class TermNavigator {
    public static boolean DEBUG;
}
