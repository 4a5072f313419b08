/*
 * Holds the app's guide permission name as a single string constant.
 */
package com.fendatro.guide;

public final class Manifest {
	public static final class permission {
		public static final String guide="getui.permission.GetuiService.com.fendatro.guide";
	}
}
