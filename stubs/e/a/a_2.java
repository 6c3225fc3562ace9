// Stand-in for the app's logging library: writes the message and the stack trace to standard error.
package e.a;

public class a_2 {

    public static void b(Throwable t, String message) {
        System.err.println(message);
        t.printStackTrace();
    }

}
