/*
 * Measures SM2 verification throughput. main reads a thread count from standard input, runs init
 * once, then starts that many workers. Each worker verifies the same stored signature in a loop
 * and bumps a shared counter. Every five seconds main prints the running total and the per-second
 * rate.
 */
package cn.com.brivotia.oscca;

import cn.com.brivotia.oscca.sm2.SM2PrivateKey;
import cn.com.brivotia.oscca.sm2.SM2PublicKey;

public class TestCapa implements Runnable{
	private static byte[] signed;
	public static long t=0;
	public static boolean isrun=true;
	private static SM2PrivateKey prik=new SM2PrivateKey();
	private static SM2PublicKey pubk=new SM2PublicKey();
	private static byte[] plainText="11111111".getBytes();
	
	public static void main(String[] args) throws Exception{
		// At most 10 bytes are read; trim strips the line break and the unused zero bytes, so
		// typing 8 then Enter parses as 8.
		byte[] buffer=new byte[10];
		System.out.print("How many threads:");
		System.in.read(buffer);
		String strNumber = new String(buffer).trim();
		int number=Integer.parseInt(strNumber);
		// init must finish before any worker starts, because every worker verifies the signature
		// it stores in signed.
		init();
		for (int i = 0; i < number; i++) {
			new Thread(new TestCapa()).start();
		}
		int index=1;
		long last=0;
		while (true) {
			try {
				Thread.sleep(5000);
			} catch (Exception e) {
				e.printStackTrace();
			}
			long current=getCount();
			System.out.println(current+" tasks in "+(index*5)+" seconds.");
			// Rate over the last interval only: counts of 1000 then 3500 give (3500-1000)/5 = 500
			// per second.
			System.out.println((current-last)/5+" tasks per second.");
			last=current;
			index++;
		}
	}
	
	public static void init() throws Exception{
		System.out.println("init");
		SDFJNI.init();
		SDFJNI.generateSM2SignKeyPair(pubk, prik);
		signed=SDFJNI.SM2SignWithExternalKey(plainText, "SM3", prik.getD(),pubk, null);
	}
	public void run(){
		while (isrun) {
			try {
				SDFJNI.SM2VierifyWithExternalKey(plainText, "SM3", signed, pubk, null);
				addCount();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	public void runSoftSign(){
		while (isrun) {
			try {
				SDFJNI.SM2SignWithExternalKey(plainText, "SM3", prik.getD(),pubk, null);
				addCount();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	public void runInnerSign(){
		while (isrun) {
			try {
				SDFJNI.SM2SignWithInnerKey("1111".getBytes(), "SM3",1, "11111111", null, null);
				addCount();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	// static so that all worker threads share one lock for the static counter
	private static synchronized void addCount(){
		t++;
	}
	
	private static synchronized long getCount(){
		return t;
	}
	
	protected void finalize(){
		// isrun is static, so clearing it ends the loops of every worker.
		isrun=false;
		try {
			Thread.sleep(1000);
		} catch (Exception e) {
		}
	}
}
