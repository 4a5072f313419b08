/*
 * Empty abstract Serializable base type; DB_Base turns its subclasses into table rows.
 */
package com.dalnotra.bean;

import java.io.Serializable;

@SuppressWarnings("serial")
public abstract class FinalBean implements Serializable {

}
