package com.garbenor.core;

/**
 * The paging state a list request returns with its page.
 */
public interface XHttpPagination {

	/**
	 * True when the server has more items after this page.
	 */
	public boolean hasMore();
}
