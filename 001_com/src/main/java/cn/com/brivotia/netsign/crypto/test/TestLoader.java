/*
 * Multi-threaded load driver. main reads the thread count, run time in seconds and Tester class
 * name from the values bundle, builds and initializes one Tester per thread, and starts a
 * TestLoader thread for each that loops on test. Workers share static counters under the
 * TestLoader class lock. main polls once a second, prints stats every 60 seconds, and at the end
 * sets the timeout flag that stops every worker loop.
 */
package cn.com.brivotia.netsign.crypto.test;

import java.util.ResourceBundle;

public class TestLoader implements Runnable {

    private static Runtime runtime;
    /**
     * Loaded during class initialization; if the bundle is missing, getBundle throws and the class
     * cannot be used.
     */
    private static ResourceBundle values = ResourceBundle
        .getBundle("cn.com.brivotia.netsign.crypto.test.values");

    /**
     * count rises before each test call and success or error after it, so count minus both is the
     * number of calls still running when stat reads them.
     */
    private static volatile long count = 0;
    private static volatile long success = 0;
    private static volatile long error = 0;
    /**
     * Only main sets this; volatile lets workers see it, and they leave their loops once their
     * current call returns.
     */
    private static volatile boolean timeout = false;

    private Thread thread = null;
    private Tester tester;

    public TestLoader(Tester tester) {
        if (runtime == null) {
            try {
                runtime = Runtime.getRuntime();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        this.tester = tester;
    }

    public void start() {
        thread = new Thread(this);
        thread.start();
    }

    public void run() {
        while (!timeout) {
            synchronized (TestLoader.class) {
                count++;
            }
            try {
                tester.test();
                synchronized (TestLoader.class) {
                    success++;
                }
            } catch (Exception ex) {
                synchronized (TestLoader.class) {
                    error++;
                }
                ex.printStackTrace();
            }
        }
    }

    public static void main(String args[]) {
        int threads = Integer.parseInt(values
            .getString("loder.threads"));
        int testtime = Integer.parseInt(values
            .getString("loder.testtime"));
        String className = values.getString("loder.classname");
        TestLoader[] threadArray = new TestLoader[threads];
        Tester tester = null;
        System.out.println("Test start.");
        long start = System.currentTimeMillis() / 1000;
        // A tester that fails to load or init is skipped and its slot stays null, yet stat still
        // reports the configured thread count.
        for (int i = 0; i < threads; i++) {
            try {
                tester = (Tester) Class.forName(className)
                    .newInstance();
                tester.init();
            } catch (Exception ex1) {
                ex1.printStackTrace();
                continue;
            }
            threadArray[i] = new TestLoader(tester);
            threadArray[i].start();
        }

        while (true) {
            long currtime = System.currentTimeMillis() / 1000;
            // With testtime 300, for example, polling stops once 300 whole seconds have passed;
            // before that, stats print whenever the elapsed seconds are a nonzero multiple of 60.
            if (currtime - start >= testtime) {
                timeout = true;
                System.out.println(new StringBuffer("Stop")
                    .append(" at ").append(testtime).append(" seconds.")
                    .toString());
                stat(threads, testtime);
                break;
            } else if (currtime - start != 0) {
                if ((currtime - start) % 60 == 0) {
                    System.out.println(new StringBuffer(String
                        .valueOf(currtime - start)).append(" seconds used.")
                        .toString());
                    stat(threads, (int) (currtime - start));
                }
            }
            try {
                Thread.sleep(1000);
            } catch (Exception ex2) {
                ex2.printStackTrace();
            }
        }
    }

    private static void stat(int threads, int testTime) {
        System.out.println(new StringBuffer("Total threads:").append(threads)
            .toString());
        System.out.println(new StringBuffer("Total processed:").append(count)
            .toString());
        // Percentages are held as hundredths in an int: 1234 successes out of a count of 5000 give
        // 1234*10000/5000 = 2468, printed as 24.68. If count is still 0, this long division throws
        // ArithmeticException.
        int per = (int) (success * 10000 / count);
        String perString = new StringBuffer(String.valueOf(per / 100)).append(
            ".").append(per - per / 100 * 100).toString();
        System.out.println(new StringBuffer("Total successed:").append(success)
            .append("(").append(perString).append("%)").toString());
        per = (int) (error * 10000 / count);
        perString = new StringBuffer(String.valueOf(per / 100)).append(".")
            .append(per - per / 100 * 100).toString();
        System.out.println(new StringBuffer("Total error:").append(error)
            .append("(").append(perString).append("%)").toString());
        System.out.println(new StringBuffer(String
            .valueOf(count - (success + error)))
            .append(" processes have not finished").toString());
        // Throughput uses whole seconds and integer division, so 1000 successes over 300 seconds
        // prints 3.
        System.out.println(new StringBuffer("Stat:").append(success / testTime)
            .append(" per second").toString());
        try {
            long total = runtime.totalMemory();
            long free = runtime.freeMemory();
            long max = runtime.maxMemory();
            // The figure labelled total memory is maxMemory; used memory is total minus free,
            // shown as a share of that maximum.
            System.out.println(new StringBuffer("Total memory: ")
                .append(max).toString());
            long used = total - free;
            per = (int) (used * 10000 / max);
            perString = new StringBuffer(String.valueOf(per / 100)).append(".")
                .append(per - per / 100 * 100).toString();
            System.out.println(new StringBuffer("Memeory used: ")
                .append(used).append("(").append(perString).append("%)")
                .toString());
        } catch (Exception ex3) {
            ex3.printStackTrace();
        }
    }
}
