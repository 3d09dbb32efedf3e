/*
 * Empty base class that ViewHolderFactory extends; it declares no members.
 */
package com.qualavan.android.adapter.sectionview;

public class BaseFactory {
}
