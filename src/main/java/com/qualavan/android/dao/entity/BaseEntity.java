/*
 * Adds no fields or methods; the fixed serialVersionUID keeps the base class version stable for
 * serialized subclasses.
 */
package com.qualavan.android.dao.entity;

import java.io.Serializable;

/**
 * Base of the stored entities; makes them serializable so they can travel in intents and bundles.
 */
public class BaseEntity implements Serializable {
    private static final long serialVersionUID = 1L;
}
