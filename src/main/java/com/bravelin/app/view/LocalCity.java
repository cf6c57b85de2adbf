/*
 * Serializable holder for one city name, with serialVersionUID fixed at 1.
 */
package com.bravelin.app.view;

import java.io.Serializable;

public class LocalCity implements Serializable{
	private static final long serialVersionUID = 1L;
	public String name = null;
	
	public LocalCity(String name){
		this.name = name;
	}
}
