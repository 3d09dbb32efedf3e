/*
 * A channel tag with id, name and description, plus a chosen flag that starts false.
 */
package com.qualavan.android.bean;

public class ChannelTagItemDto extends BaseDto {

    private static final long serialVersionUID = 7697770441686414437L;
    
    public long id;
    public String name;
    public String description;

    public boolean is_choosen = false;

}
