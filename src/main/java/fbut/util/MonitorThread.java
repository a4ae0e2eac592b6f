package fbut.util;

/**
 * A daemon thread that prints the memory figures every interval milliseconds.
 */
class MonitorThread extends Thread {
    private int interval;

    MonitorThread(int interval) {
        this.interval = interval;
        setDaemon(true);
    }

    public void run() {
        try {
            while (true) {
                System.out.println(SystemInfo.memoryStats());
                sleep(interval);
            }
        } catch (InterruptedException e) {
            // ends the monitor
        }
    }
}
