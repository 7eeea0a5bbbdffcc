/*
 * Handler tied to a LifeMenuDrawerContainer. Built with the no-argument Handler constructor, it
 * uses the looper of the thread that creates it.
 */
package com.vellarex.mobilepayment.ysh.view;

import android.os.Handler;
import android.os.Message;

import com.edog.ELibrary;

class LifeMenuDrawerContainerClosure extends Handler {

	final LifeMenuDrawerContainer container;

	static {
		ELibrary.getLibrary().i1("MjY4NDM4OTU1");
	}

	LifeMenuDrawerContainerClosure(LifeMenuDrawerContainer containerdrawermenu) {
		super();
		container = containerdrawermenu;
	}

	@Override
	public void handleMessage(Message msg) {
		
	}
	
}
