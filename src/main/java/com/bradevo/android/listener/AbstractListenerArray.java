/*
 * Keeps an ordered, duplicate-free list of listeners of one type that callers can add to, remove
 * from and iterate over.
 */
package com.bradevo.android.listener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 监听器数组父类
 */
public class AbstractListenerArray<T> implements Iterable<T> {

	private List<T> list = new ArrayList<T>();
	
	/**
	 * Duplicates are judged by equals, so registering the same listener twice keeps one entry.
	 */
	public final synchronized void addListener(
			T listener) {
		if (!list.contains(listener)) {
			list.add(listener);
		}
	}

	/**
	 * Returns the internal list itself, so changes made through it bypass the duplicate check.
	 */
	public final List<T> getListeners() {
		return list;
	}
	
	public final void removeListener(
			T listener) {
		list.remove(listener);
	}
	
	public final void removeListener(int idx) {
		list.remove(idx);
	}

	@Override
	public Iterator<T> iterator() {
		return list.iterator();
	}
}
