/*
 * Stores the fixed suffix that the view builders here append to the view paths they build.
 */
package com.seldevik.web.viewbuilders;

import com.seldevik.web.ResultViewBuilder;

public abstract class AbstractSuffixedResultViewBuilder implements
		ResultViewBuilder {

	protected final String suffix;

	public AbstractSuffixedResultViewBuilder(String suffix) {
		this.suffix = suffix;
	}

}
