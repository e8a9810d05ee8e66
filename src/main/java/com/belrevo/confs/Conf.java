/*
 * Holds one board configuration: a random UUID, a name, a creation time taken at construction, an
 * editable flag, two format templates and public lists of digital and analog elements. clone
 * copies the scalar fields through Object.clone, then builds new lists filled with each element's
 * clone. Adding or removing elements on the copy therefore leaves the original's lists untouched.
 */
package com.belrevo.confs;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.UUID;

public class Conf implements Cloneable{
	
	private String uid ;
	private boolean isEditable = true;
	
	/**
	 * Per-kind templates with {id} and {value} placeholders, which ConfsService saves and loads as
	 * plain strings.
	 */
	private String digitalFormat = "d:{id}:{value}";
	private String analogicFormat = "a:{id}:{value}";
	
	public ArrayList<DigitalElement> digitalElements = new ArrayList<DigitalElement>();
	public ArrayList<AnalogicElement> analogicElements = new ArrayList<AnalogicElement>();
	private String name="";
	/**
	 * Milliseconds since the epoch at construction; ConfsService.load overwrites it with the
	 * stored value, or with 0 when that is unreadable.
	 */
	private long dateCreation=Calendar.getInstance().getTimeInMillis();

	public Conf(){
		// Each new instance gets a fresh UUID; load then replaces it with the stored uid, so
		// identities survive a save and load.
		uid = UUID.randomUUID().toString();
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public boolean isEditable() {
		return isEditable;
	}

	public void setEditable(boolean isEditable) {
		this.isEditable = isEditable;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getDigitalFormat() {
		return digitalFormat;
	}

	public void setDigitalFormat(String digitalFormat) {
		this.digitalFormat = digitalFormat;
	}

	public String getAnalogicFormat() {
		return analogicFormat;
	}

	public void setAnalogicFormat(String analogicFormat) {
		this.analogicFormat = analogicFormat;
	}
	

	@Override
	public Conf clone()  {
		try {
			Conf clone = (Conf) super.clone();
			clone.digitalElements = new ArrayList<DigitalElement>(digitalElements.size());
			for(DigitalElement d:digitalElements){
				clone.digitalElements.add((DigitalElement) d.clone());
			}
			clone.analogicElements = new ArrayList<AnalogicElement>(analogicElements.size());
			for(AnalogicElement d:analogicElements){
				clone.analogicElements.add((AnalogicElement) d.clone());
			}
			return clone;
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		// Reached only when a CloneNotSupportedException is raised inside the try, in which case
		// callers get null.
		return null;
	}
	
	public long getDateCreation() {
		return dateCreation;
	}

	public void setDateCreation(long dateCreation) {
		this.dateCreation = dateCreation;
	}


}
