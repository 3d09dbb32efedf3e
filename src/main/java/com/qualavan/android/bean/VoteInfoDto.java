/*
 * Vote state attached to a card, where title, photo and choices are read-only. my_choice and total
 * have setters, so both can be changed in place, e.g. after the user votes.
 */
package com.qualavan.android.bean;

import java.util.List;

/**
 * Vote attachment of a card; my_choice is the order of the user's choice, 0 when not voted.
 */
public class VoteInfoDto extends BaseDto {
    private static final long serialVersionUID = 6126818530870905738L;

    private String title;
    private String photo;
    private List<ChoicesItemDto> choices;
    private int my_choice;
    /**
     * Total count of votes; setTotal overwrites the value rather than adding to it, so 12 stays 12
     * until a new total is written.
     */
    private int total;

    public String getTitle() {
        return title;
    }

    public String getPhoto() {
        return photo;
    }

    public List<ChoicesItemDto> getChoices() {
        return choices;
    }

    public int getMy_choice() {
        return my_choice;
    }

    public void setMy_choice(int my_choice) {
        this.my_choice = my_choice;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
