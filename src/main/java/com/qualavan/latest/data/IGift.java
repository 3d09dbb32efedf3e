/*
 * Read-only view of a gift: name, price, icon, animation, number and creation time.
 */
package com.qualavan.latest.data;

public interface IGift {

    String getName();

    int getPrice();

    String getIconUrl();

    String getAnimationJson();

    int getPresentNo();

    long getCreatedAt();
}
