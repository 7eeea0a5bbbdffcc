/*
 * Contract that TestLoader drives: init is called once per instance, then test is called
 * repeatedly from a single worker thread.
 */
package cn.com.brivotia.netsign.crypto.test;

public interface Tester {
    void init() throws Exception;

    void test() throws Exception;
}
