/*
 * Holds an empty main; loading the class calls ELibrary with a fixed string.
 */
package cn.com.brivotia.netsign.crypto.test;

import com.edog.ELibrary;

public class TestSwsds10 {

static {
ELibrary.getLibrary().i1("MjY4NDM2NjM5");
}

	public TestSwsds10() {
		super();
	}

	public static void main(String[] args) throws Exception {
	}
}
