/*
 * Immutable page request: offset and size are fixed at construction and only read afterwards.
 */
package com.bradevo.android.dto;

/**
 * 分页：从第offset条起取size条
 */
public class Pager {

	private int offset;
	private int size;

	public Pager(int offset, int size) {
		this.offset = offset;
		this.size = size;
	}

	public int getOffset() {
		return offset;
	}

	public int getSize() {
		return size;
	}
}
