/*
 * Empty serializable base whose fixed serialVersionUID pins its serialized identity.
 */
package com.talrevel.pzhdoctor.model;

import java.io.Serializable;

public class BaseBean implements Serializable
{
	private static final long serialVersionUID = 989608518043123095L;

}
