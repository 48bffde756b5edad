/*
 * Holds one message template: its id, its text, and a flag that marks it as custom.
 */
package com.brivetra.boxspace.applications_objects;

public class Template
{
	private int mTempletId;
	private String mTempletText;
	private boolean isCustomTemplate;

	/**
	 * Leaves the id at 0, the text null and the flag false until the setters are called.
	 */
	public Template()
	{

	}

	public Template(int id, String text, boolean isCustomTemplate)
	{
		mTempletId = id;
		mTempletText = text;
		this.isCustomTemplate = isCustomTemplate;
	}

	public int getId()
	{
		return mTempletId;
	}

	public void setId(int id)
	{
		this.mTempletId = id;
	}

	public String getText()
	{
		return mTempletText;
	}

	public void setText(String text)
	{
		this.mTempletText = text;
	}

	public boolean isCustomTemplate()
	{
		return isCustomTemplate;
	}

	public void setCustomTemplate(boolean isCustomTemplate)
	{
		this.isCustomTemplate = isCustomTemplate;
	}
}
