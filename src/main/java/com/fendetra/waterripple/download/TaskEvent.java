/*
 * Mutable holder whose task is stored as a plain Object.
 */
package com.fendetra.waterripple.download;

/**
 * A task whose state was just set, on its way to the TaskEventListener.
 */
public class TaskEvent {

	public Object task;
}
