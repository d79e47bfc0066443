/*
 * Pairs a filter's display name with an integer id, both fixed at construction.
 */
package com.fenveza.softtech.effect;

public class Will_Soft_EffectModel {
	String filterName;
	int filterId;

	public Will_Soft_EffectModel(String filterName, int filterId) {
		this.filterName = filterName;
		this.filterId = filterId;
	}

	public String getFilter() {
		return filterName;
	}

	public int getFilterId() {
		return filterId;
	}

}
