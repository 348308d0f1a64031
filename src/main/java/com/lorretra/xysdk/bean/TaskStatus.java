/*
 * Mutable record of one task: the id, URL and size are fixed at construction, and only the running
 * flag, false at first, changes afterwards.
 */
package com.lorretra.xysdk.bean;

public final class TaskStatus {
	
	private String url;
	
	private int id;
	
	private boolean running;
	
	private int size;
	
	public TaskStatus(int id, String url, int size){
		this.id = id;
		this.url = url;
		running = false;
		this.size = size;
	}
	
	public final int getId(){
		return id;
	}
	
	public final String getUrl(){
		return url;
	}
	
	public final boolean isRunning(){
		return running;
	}
	
	public final void setRunning(boolean running){
		this.running = running;
	}
	
	/**
	 * Returns the size given to the constructor.
	 */
	public final int getType(){
		return size;
	}
}
