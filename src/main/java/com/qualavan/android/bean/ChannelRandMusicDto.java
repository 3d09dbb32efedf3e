package com.qualavan.android.bean;

import java.util.List;

public class ChannelRandMusicDto extends BaseDto {

	private static final long serialVersionUID = 1762404888806197711L;

	/**
	 * Package-private with no default value, so it can be null.
	 */
	List<ChannelMusicInfoDto> results;

	/**
	 * @return the results
	 */
	public List<ChannelMusicInfoDto> getResults() {
		return results;
	}

	/**
	 * @param results
	 *            the results to set
	 */
	public void setResults(List<ChannelMusicInfoDto> results) {
		this.results = results;
	}

}
