// Stand-in for the platform's log: writes to standard error.
package kd.bos.logging;

public class Log {

    public void error(Throwable e) {
        e.printStackTrace();
    }
}
