/*
 * Serializable settings shared by a PbocBsp and its session; type picks the implementation
 * PbocBspFactory returns.
 */
package com.symetor.mobilepay.dependent.a.a.c.pboc;

import android.nfc.Tag;

import java.io.Serializable;

public class PbocConfig implements Serializable {

	 public PbocConfig(int t){
		  this.type=t;
		 }
		 public PbocConfig(){
		}
		 
		
		  public boolean connected=false;
		 
		 
		  public int type;
		  public boolean enabled;
		 	 
		  public Object payload=null;
		  public Tag tag;


}
