/*
 * Holds one postal address record, with recipient, phone and region fields from country down to
 * district, plus its own id and the owning user's id.
 */
package com.qualavan.android.bean;

public class AddressDto extends BaseDto {
    private static final long serialVersionUID = 4203023162685777105L;
    public long id;
    public String phone;
    public String recipient;
    public String country;
    public String province;
    public String city;
    public String district;
    public String address;
    public long user_id;

}
