/*
 * Holds the user's income amount as text, kept as sent.
 */
package com.qualavan.android.bean;

public class IncomeDto extends BaseDto {

    private static final long serialVersionUID = 7068393928715371063L;

    /**
     * my_income : 0.00
     */

    public String my_income;
}
