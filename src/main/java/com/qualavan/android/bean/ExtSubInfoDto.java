/*
 * Holds two lists of ExtSubItemDto entries, one for input and one for config, behind getters and
 * setters; either list is null until it is set.
 */
package com.qualavan.android.bean;

import java.util.List;

public class ExtSubInfoDto extends BaseDto {
	private static final long serialVersionUID = -2991142339373488675L;

	private List<ExtSubItemDto> input;
    private List<ExtSubItemDto> config;

    public List<ExtSubItemDto> getInput() {
        return input;
    }

    public List<ExtSubItemDto> getConfig() {
        return config;
    }

    public void setInput(List<ExtSubItemDto> input) {
        this.input = input;
    }

    public void setConfig(List<ExtSubItemDto> config) {
        this.config = config;
    }
}
