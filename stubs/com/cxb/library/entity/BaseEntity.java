// Stands in for the unavailable com.cxb.library (helper library of the app).
package com.cxb.library.entity;

import java.io.Serializable;

/**
 * Common base of the entities; serialisable so they travel in Intents.
 */
public class BaseEntity implements Serializable {
}
